/*
 * Rectangle given by two corner points and compared by value. equals needs both corners to be
 * equal in the same order, so swapping the corners gives an unequal Rect. Both corners must be
 * non-null for equals and hashCode to work.
 */
package fr.pelnenia.civa.dn.rect;

import fr.pelnenia.xtools.geom.g2d.Point2d;

/**
 * Immutable rectangle given by two opposite corners.
 */
public final class Rect {

	private final Point2d point1;
	private final Point2d point2;

	public Rect(Point2d point1, Point2d point2) {
		this.point1 = point1;
		this.point2 = point2;
	}

	public Point2d getPoint1() {
		return point1;
	}

	public Point2d getPoint2() {
		return point2;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Rect && ((Rect) obj).point1.equals(point1) && ((Rect) obj).point2.equals(point2);
	}

	@Override
	public int hashCode() {
		return point1.hashCode() * 31 + point2.hashCode();
	}
}
