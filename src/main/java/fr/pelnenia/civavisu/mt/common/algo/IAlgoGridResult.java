package fr.pelnenia.civavisu.mt.common.algo;

/**
 * Résultat de la rasterisation d'une grille.
 */
public interface IAlgoGridResult {

    /** Vide le résultat. */
    void reset();
}
