package fr.pelnenia.visudck.us.ibst.session.desc;

/**
 * Axes of the IBST views: their names begin the names of the views.
 */
public enum EAxe {
	IncMec, BalMec, BalElec, Tir, Tps, Voie
}
