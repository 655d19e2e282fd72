package fr.pelnenia.civavisu.us.ibst.data.seg.filtre2D;

import fr.pelnenia.civavisu.seg.data.criteres.IListeCriteres2D;

/**
 * Criteres de filtrage des segments 2D des donnees IBST.
 */
public final class ListeCriteresFactory2D {

	private ListeCriteresFactory2D() {
	}

	public static IListeCriteres2D getListeCritere() {
		return new IListeCriteres2D() {
		};
	}
}
