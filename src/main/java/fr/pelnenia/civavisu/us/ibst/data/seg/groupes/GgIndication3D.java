/*
 * Singleton holding the field names of 3D indications (maximum amplitude and volume), reached only
 * through getInstance.
 */
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

/**
 * Champs des indications 3D (groupes).
 */
public final class GgIndication3D extends AGgIndication {
	private static final GgIndication3D INSTANCE = new GgIndication3D();

	private GgIndication3D() {
		super("Amplitude max", "Volume");
	}

	public static GgIndication3D getInstance() {
		return INSTANCE;
	}
}
