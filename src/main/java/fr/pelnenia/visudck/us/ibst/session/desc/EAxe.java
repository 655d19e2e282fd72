package fr.pelnenia.visudck.us.ibst.session.desc;

/**
 * Axes des vues IBST : leurs noms sont les prefixes des noms de vues.
 */
public enum EAxe {
	IncMec, BalMec, BalElec, Tir, Tps, Voie
}
