package fr.pelnenia.civavisu.core.ui;

import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Helpers of the zoom managers.
 */
public final class ZoomManagerHelper {

	private ZoomManagerHelper() {
	}

	/**
	 * @return the zoomed area oriented as the external area and restricted to it; the external area when there is no
	 *         zoomed area or when it does not cover a part of the external area.
	 */
	public static RectangularArea buildValidArea(RectangularArea zoomed, RectangularArea ext) {
		if (zoomed == null || ext == null) {
			return ext;
		}
		final RectangularArea valid = zoomed.getAligned(ext).getIntersection(ext);
		if (valid == null || valid.getXRange().isEmpty() || valid.getYRange().isEmpty()) {
			return ext;
		}
		return valid;
	}
}
