/*
 * Tests the 2D polygon. It checks where a point lies (inside, outside, or on an edge) for a
 * concave shape, for horizontal edges and for a ray through vertices. It also checks the convex
 * hull, edits that return new polygons, and the lookup of the nearest point and segment.
 */
package fr.pelnenia.xtools.geom.g2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PolygonTest {

	private static Polygon poly(double... c) {
		// Coordinates come as x, y pairs, and integer division drops any odd trailing value.
		Point2d[] pts = new Point2d[c.length / 2];
		for (int i = 0; i < pts.length; i++) pts[i] = new Point2d(c[2 * i], c[2 * i + 1]);
		return new Polygon(pts);
	}

	@Test
	public void positionInConcavePolygon() {
		// The vertices are (3,0), (0,0), (0,2), (1,2), (2,1), (3,2), so the top edge dips into a
		// notch down to (2,1).
		Polygon p = poly(3, 0, 0, 0, 0, 2, 1, 2, 2, 1, 3, 2);
		assertEquals(Polygon.Position.INSIDE, p.getPosition(new Point2d(1, 1)));
		// (2, 1.5) sits in the notch above the vertex (2,1), which puts it outside the shape.
		assertEquals(Polygon.Position.OUTSIDE, p.getPosition(new Point2d(2, 1.5)));
		assertEquals(Polygon.Position.EDGE, p.getPosition(new Point2d(2, 1)));
		assertEquals(Polygon.Position.EDGE, p.getPosition(new Point2d(0, 1)));
		assertEquals(Polygon.Position.OUTSIDE, p.getPosition(new Point2d(-1, 1)));
		assertFalse(p.isConvex());
	}

	@Test
	public void pointsOnHorizontalEdgesAreOnTheEdge() {
		Polygon square = poly(0, 0, 2, 0, 2, 2, 0, 2);
		assertEquals(Polygon.Position.EDGE, square.getPosition(new Point2d(1, 0)));
		assertEquals(Polygon.Position.EDGE, square.getPosition(new Point2d(1, 2)));
		assertEquals(Polygon.Position.EDGE, square.getPosition(new Point2d(0, 0)));
		assertEquals(Polygon.Position.OUTSIDE, square.getPosition(new Point2d(3, 0)));
		// With tolerances 0.2 and 0.2, a point 0.05 above the top edge counts as on the edge.
		assertEquals(Polygon.Position.EDGE, square.getPosition(new Point2d(1, 2.05), 0.2, 0.2));
		assertEquals(Polygon.Position.INSIDE, square.getPosition(new Point2d(1, 1.5)));
		// a ray through vertices
		Polygon diamond = poly(1, 0, 2, 1, 1, 2, 0, 1);
		// A horizontal ray at y = 1 meets the diamond only at its side vertices (0,1) and (2,1).
		assertEquals(Polygon.Position.INSIDE, diamond.getPosition(new Point2d(0.5, 1)));
		assertEquals(Polygon.Position.OUTSIDE, diamond.getPosition(new Point2d(2.5, 1)));
		assertEquals(Polygon.Position.EDGE, diamond.getPosition(new Point2d(1, 0)));
	}

	@Test
	public void convexHullKeepsTheOuterPoints() {
		Polygon hull = Polygon.getConvexEnveloppe(new Point2d[] { new Point2d(0, 0), new Point2d(1, 1), new Point2d(2, 0),
				new Point2d(2, 2), new Point2d(0, 2), new Point2d(1, 0.5) });
		// Of the six points, (1,1) and (1,0.5) are interior, which leaves the four corners.
		assertEquals(4, hull.getNbPoints());
		assertTrue(hull.isConvex());
		assertEquals(Polygon.Position.INSIDE, hull.getPosition(new Point2d(1, 1)));
	}

	@Test
	public void editingAndNearestElements() {
		Polygon p = poly(0, 0, 4, 0, 4, 4);
		// Inserting (0,4) at index 3 and then moving point 0 by (-1, 0) gives (-1,0), (4,0),
		// (4,4), (0,4).
		Polygon q = p.getWithAddedPoint(new Point2d(0, 4), 3).getWithTranslatedPoint(new Vector2d(-1, 0), 0);
		assertEquals(new Point2d(-1, 0), q.getPoint(0));
		assertEquals(4, q.getNbPoints());
		assertEquals(new RectangularArea(-1, 0, 4, 4), q.getBounds());
		// (5,2) is nearest to segment 1, which runs from (4,0) to (4,4).
		assertEquals(1, q.getNearestSegmentIndex(new Point2d(5, 2)));
		// No vertex lies within 1 of (2,2), since the closest is about 2.2 away, so the result is
		// -1.
		assertEquals(-1, q.getNearestPointIndex(new Point2d(2, 2), 1));
		// (3.5, 3.5) is closest to point 2, at (4,4).
		assertEquals(2, q.getNearestPointIndex(new Point2d(3.5, 3.5)));
		// Removing point 3 and putting point 0 back at (0,0) gives a polygon equal to p, with
		// equality compared on the points.
		assertEquals(p, q.getWithRemovedPoint(3).getWithChangedPoint(new Point2d(0, 0), 0));
	}
}
