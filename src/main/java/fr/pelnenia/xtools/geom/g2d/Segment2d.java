/*
 * Immutable segment between two points, where the squared length compares sizes without a square
 * root and transforming maps both ends into a new segment.
 */
package fr.pelnenia.xtools.geom.g2d;

import java.awt.geom.AffineTransform;

/**
 * Segment 2D immuable.
 */
public final class Segment2d {

	private final Point2d p1;
	private final Point2d p2;

	public Segment2d(Point2d p1, Point2d p2) {
		this.p1 = p1;
		this.p2 = p2;
	}

	public Point2d getP1() {
		return p1;
	}

	public Point2d getP2() {
		return p2;
	}

	/**
	 * Carré de la longueur.
	 */
	public double longueurPow2() {
		return GeomUtils.getDistancePow2(p1, p2);
	}

	public Segment2d getTransformed(AffineTransform trans) {
		return new Segment2d(p1.getTransformed(trans), p2.getTransformed(trans));
	}
}
