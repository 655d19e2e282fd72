package fr.pelnenia.civavisu.mt.common.algo;

/**
 * Grille de cellules ; les cellules proches (hors de la grille) sont gardées à part.
 */
public interface IGrid<DA, CELLDATA> {

    /** Rend toutes les cellules inactives. */
    void reset();

    int getWidth();

    int getHeight();

    /** @return la cellule, null si elle n'a jamais été remplie. */
    Cell<CELLDATA> internalGetCellAt(int i, int j);

    CELLDATA createData(DA sample, ABaseGridAlgo.Output out);

    /** @return les données de l'échantillon, rangées dans old si possible. */
    CELLDATA createData(DA sample, ABaseGridAlgo.Output out, CELLDATA old);

    void putCell(Cell<CELLDATA> cell);

    CELLDATA getExternalData(CellCoord coord);

    void putExternalCell(Cell<CELLDATA> cell);
}
