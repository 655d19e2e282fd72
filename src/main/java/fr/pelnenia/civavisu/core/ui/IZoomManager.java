package fr.pelnenia.civavisu.core.ui;

import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Gestionnaire de zoom : zone externe (tout ce qui peut être vu) et zone zoomée.
 */
public interface IZoomManager extends IDataNode {

	/**
	 * External area: everything that can be viewed.
	 */
	void setExternalUserBounds(RectangularArea area);

	/**
	 * Sets only the x range of the external area.
	 */
	void setXExternalRange(double xMin, double xMax);

	void setYExternalRange(double yMin, double yMax);

	/**
	 * Zoomed area: the part of the external area that is shown.
	 */
	void setZoomedUserBounds(RectangularArea area);

	/** La sélection ramenée dans la zone externe, null si elle est en dehors. */
	RectangularArea getSelectionBound(RectangularArea area);

	RectangularArea getExternalUserBounds();

	RectangularArea getZoomedUserBounds();

	/** Annule le zoom. */
	void undo();
}
