/*
 * Singleton holding the field names of 1D indications (amplitude and time), reached only through
 * getInstance.
 */
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

/**
 * Champs des indications 1D (points).
 */
public final class GgIndication1D extends AGgIndication {
	private static final GgIndication1D INSTANCE = new GgIndication1D();

	private GgIndication1D() {
		super("Amplitude", "Temps");
	}

	public static GgIndication1D getInstance() {
		return INSTANCE;
	}
}
