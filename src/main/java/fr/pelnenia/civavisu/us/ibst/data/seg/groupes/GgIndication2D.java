/*
 * Singleton holding the field names of 2D indications (maximum amplitude and length), reached only
 * through getInstance.
 */
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

/**
 * Champs des indications 2D (segments).
 */
public final class GgIndication2D extends AGgIndication {
	private static final GgIndication2D INSTANCE = new GgIndication2D();

	private GgIndication2D() {
		super("Amplitude max", "Longueur");
	}

	public static GgIndication2D getInstance() {
		return INSTANCE;
	}
}
