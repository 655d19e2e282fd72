package fr.pelnenia.civavisu.mt.common.algo;

/**
 * Coordonnées (colonne i, ligne j) d'une cellule.
 */
public class CellCoord {
    public int i;
    public int j;
}
