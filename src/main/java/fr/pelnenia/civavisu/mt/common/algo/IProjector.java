package fr.pelnenia.civavisu.mt.common.algo;

/**
 * Projette un échantillon sur une cellule d'une grille.
 */
public interface IProjector<DA> {

    /**
     * @param coord reçoit la cellule de l'échantillon
     * @param out reçoit la position de la cellule par rapport à la grille et la forme qu'elle couvre
     */
    void fonctionProjection(IGrid<DA, ?> grid, DA sample, CellCoord coord, ABaseGridAlgo.Output out)
            throws InterruptedException;
}
