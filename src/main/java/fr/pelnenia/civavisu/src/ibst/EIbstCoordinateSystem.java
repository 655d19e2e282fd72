package fr.pelnenia.civavisu.src.ibst;

/**
 * Repere d'une vue vraie : global (piece) ou lie au capteur.
 */
public enum EIbstCoordinateSystem {
	/**
	 * GLOBAL uses the axes of the piece; PROBE uses axes tied to the probe.
	 */
	GLOBAL, PROBE
}
