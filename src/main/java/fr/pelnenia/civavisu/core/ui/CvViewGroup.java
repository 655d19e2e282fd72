package fr.pelnenia.civavisu.core.ui;

/**
 * Groupe (ensemble de bits) d'objets graphiques d'un afficheur, pour filtrer les objets qui reçoivent les événements.
 */
public final class CvViewGroup {

	public static final CvViewGroup ZOOM_LAYER = new CvViewGroup(1);
	public static final CvViewGroup CURSOR_GROUP = new CvViewGroup(2);
	public static final CvViewGroup ROI_GROUP = new CvViewGroup(4);

	private final int mask;

	private CvViewGroup(int mask) {
		this.mask = mask;
	}

	/** Vrai si tous les bits de group sont dans ce groupe. */
	public boolean isSet(CvViewGroup group) {
		return (mask & group.mask) == group.mask;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CvViewGroup && ((CvViewGroup) o).mask == mask;
	}

	@Override
	public int hashCode() {
		return mask;
	}
}
