package fr.pelnenia.civavisu.core.roi.data;

/**
 * Types of ROI shapes. <code>id</code> is a bit of the mask of the types a view authorizes.
 */
public enum ERoi {
	POLYGON(1), CIRCLE(2), ELLIPSE(4), RECTANGLE(8);

	public final int id;

	private ERoi(int id) {
		this.id = id;
	}
}
