package fr.pelnenia.civavisu.mt.common.algo;

/**
 * Échantillon projeté dans une grille.
 */
public interface ISample {
}
