package fr.pelnenia.civavisu.mt.common.data.gate;

/**
 * Outils de positionnement des portes.
 */
public final class GateUtil {

	private GateUtil() {
	}

	/** Donnees d'entree des portes d'un tir. */
	public static final class DataIn {
	}
}
