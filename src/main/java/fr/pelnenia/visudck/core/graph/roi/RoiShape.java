/*
 * Describes a ROI by a non-null type and a polygon of points. Point changes go through
 * getWithPoints, which builds a new shape.
 */
package fr.pelnenia.visudck.core.graph.roi;

import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Polygon;

/**
 * Immutable ROI shape.
 */
public final class RoiShape implements IRoiInstance {

	private final ERoi type;
	private final Polygon points;

	public RoiShape(ERoi type, Point2d... points) {
		// The varargs points are wrapped into one Polygon.
		this(type, new Polygon(points));
	}

	public RoiShape(ERoi type, Polygon points) {
		// Only the type is checked; the polygon is stored as given.
		if (type == null) {
			throw new IllegalArgumentException("type can't be null.");
		}
		this.type = type;
		this.points = points;
	}

	@Override
	public ERoi getRoiType() {
		return type;
	}

	@Override
	public Polygon getPoints() {
		return points;
	}

	@Override
	public RoiShape getWithPoints(Polygon newPoints) {
		// The new shape keeps the type, so moving or reshaping a ROI never changes its kind.
		return new RoiShape(type, newPoints);
	}

	@Override
	public boolean equals(Object obj) {
		// Types are compared by identity, as enum constants, and points by the polygon's equals.
		return obj instanceof RoiShape && ((RoiShape) obj).type == type && ((RoiShape) obj).points.equals(points);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal shapes get equal hash codes.
		return type.hashCode() * 31 + points.hashCode();
	}
}
