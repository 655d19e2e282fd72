package fr.pelnenia.civavisu.src.ibst;

/**
 * Plan du repere piece dans lequel s'inscrit une nappe de donnees.
 */
public enum EPlan {
	XY, XZ, YZ
}
