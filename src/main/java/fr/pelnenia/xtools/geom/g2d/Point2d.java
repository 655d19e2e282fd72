/*
 * Immutable 2D point with public final coordinates, where translation and affine transforms return
 * new points rather than changing this one.
 */
package fr.pelnenia.xtools.geom.g2d;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Point 2D immuable.
 */
public final class Point2d {

	/** Origine. */
	public static final Point2d O = new Point2d(0., 0.);

	public final double x;
	public final double y;

	public Point2d(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public Point2d getTranslated(Vector2d v) {
		return new Point2d(x + v.getX(), y + v.getY());
	}

	/**
	 * Passing null as the destination makes AffineTransform allocate a new Point2D for the result.
	 */
	public Point2d getTransformed(AffineTransform trans) {
		Point2D p = trans.transform(new Point2D.Double(x, y), null);
		return new Point2d(p.getX(), p.getY());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Point2d)) return false;
		Point2d other = (Point2d) obj;
		// Double.compare makes NaN equal to NaN and tells 0.0 from -0.0, keeping equals consistent
		// with hashCode.
		return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Double.hashCode(x) + Double.hashCode(y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
