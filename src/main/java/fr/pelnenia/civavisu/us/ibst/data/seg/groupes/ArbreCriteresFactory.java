/*
 * Provides the tree of grouping criteria and a shared default leaf criterion.
 */
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.gestgroupes.data.criteres.IFeuilleCritere;
import fr.pelnenia.civavisu.gestgroupes.data.criteres.INoeudCritere;

/**
 * Arbre des criteres de regroupement des indications IBST.
 */
public final class ArbreCriteresFactory {
	/**
	 * A single shared leaf, so getFeuilleCritereDefaut returns the same object on every call.
	 */
	private static final IFeuilleCritere DISTANCE = new IFeuilleCritere() {
	};

	private ArbreCriteresFactory() {
	}

	public static INoeudCritere getArbreCritere() {
		// A new tree node is created on each call.
		return new INoeudCritere() {
		};
	}

	public static IFeuilleCritere getFeuilleCritereDefaut() {
		return DISTANCE;
	}
}
