package fr.pelnenia.visudck.core.graph.roi;

import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.xtools.geom.g2d.Polygon;

/**
 * Shape of a ROI, defined by its type and its control points in user coordinates.
 */
public interface IRoiInstance {

	/**
	 * The type tells how getPoints() is read: as corners, as a centre and a rim point, or as
	 * vertices.
	 */
	ERoi getRoiType();

	/**
	 * @return the control points: two opposite corners (rectangle, ellipse), the centre and a point of the circle, or
	 *         the vertices of a polygon.
	 */
	Polygon getPoints();

	/**
	 * @return a ROI of the same type with the given control points.
	 */
	IRoiInstance getWithPoints(Polygon points);
}
