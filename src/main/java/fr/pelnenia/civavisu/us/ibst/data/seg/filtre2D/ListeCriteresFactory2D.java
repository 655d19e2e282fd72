package fr.pelnenia.civavisu.us.ibst.data.seg.filtre2D;

import fr.pelnenia.civavisu.seg.data.criteres.IListeCriteres2D;

import java.util.Arrays;
import java.util.List;

/**
 * Criteres de filtrage des segments 2D des donnees IBST.
 */
public final class ListeCriteresFactory2D {
	private static final List<String> CRITERES = Arrays.asList("Amplitude", "Longueur", "Surface");

	private ListeCriteresFactory2D() {
	}

	public static IListeCriteres2D getListeCritere() {
		return () -> CRITERES;
	}
}
