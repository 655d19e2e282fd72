/*
 * Holds a 2D polygon as an ordered array of vertices and answers geometric queries on it: whether
 * a point is inside, outside or on the boundary within per-axis tolerances, whether the polygon is
 * convex, its convex hull by gift wrapping, its nearest vertex or edge, and its bounding area.
 * Vertex and edge indices wrap around, so the edge after the last vertex closes back to the first.
 * The edit methods never change this polygon; each builds a new vertex array and returns a new
 * polygon from it.
 */
package fr.pelnenia.xtools.geom.g2d;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Classe représentant un polygone 2D, c'est-à-dire une géométrie fermée qui est définie par une suite de sommets.
 */
public final class Polygon {
	
	/**
	 * Position d'un point par rapport à un polygone.
	 */
	public static enum Position {
		/** En dehors. */
		OUTSIDE, 

		/** A l'intérieur. */
		INSIDE, 

		/** Sur le contour. */
		EDGE
	}

	/**
	 * Edge i runs from _pts[i] to _pts[(i + 1) % length], so the last edge closes the outline;
	 * null when the constructor got a null array.
	 */
	public final Point2d[] _pts;

	public Polygon(Point2d... points) {
		// The clone copies the array but not the points, so the caller can reorder its own array
		// without changing this polygon, while the Point2d objects stay shared.
		_pts = (points != null) ? points.clone() : null;
	}

	public int getNbPoints() {
		return (_pts != null) ? _pts.length : 0;
	}

	public Point2d getPoint(int index) {
		if (index < 0) throw new IllegalArgumentException();
		// The index wraps: with 4 points, index 5 returns _pts[1]; with no points the result is
		// null.
		return (_pts != null && _pts.length > 0) ? _pts[index % _pts.length] : null;
	}

	public Segment2d getSegment(int index) {
		if (index < 0) throw new IllegalArgumentException();
		// Segment i joins point i to point i+1 with wrap-around: with 3 points, index 2 gives
		// _pts[2] to _pts[0]; null with fewer than 2 points.
		return (_pts != null && _pts.length > 1) ? new Segment2d(_pts[index % _pts.length], _pts[(index + 1) % _pts.length]) : null;
	}

	/**
	 * Indique si le polygone est convexe.
	 * @return <code>true</code> si le polygone est convexe.
	 */
	public boolean isConvex() {
		// The sign of the cross product of the incoming and outgoing edge at each vertex gives the
		// turn direction; starting both bounds at 0 means collinear vertices, whose product is 0,
		// never count as a turn.
		double max = 0.0;
		double min = 0.0;

		for (int i = 0; i < _pts.length; i++) {
			Point2d pt0 = _pts[i];
			Point2d pt1 = _pts[(i + 1) % _pts.length];
			Point2d pt2 = _pts[(i + _pts.length - 1) % _pts.length];
			double pvect = Vector2d.crossProduct(new Vector2d(new Segment2d(pt2, pt0)), new Vector2d(new Segment2d(pt0, pt1)));

			if (pvect < min) {
				min = pvect;
			} else if (pvect > max) {
				max = pvect;
			}

			// Once min is negative and max positive, the outline has turned both ways, so it
			// cannot be convex.
			if (max * min < 0.0) {  //signe différents ?
				return false;
			}
		}

		return true;
	}

	/**
	 * Détermine la position du point donné par rapport à ce polygone.
	 * @param p Point à tester.
	 * @return la position du point par rapport à ce polygone.
	 */
	public Position getPosition(Point2d p) {
		return getPosition(p, 0.0, 0.0);
	}

	/**
	 * Détermine la position du point donné par rapport à ce polygone.
	 * @param p Point à tester.
	 * @param tolX Tolérance X.
	 * @param tolY Tolérance Y.
	 * @return la position du point par rapport à ce polygone.
	 */
	public Position getPosition(Point2d p, double tolX, double tolY) {
		// Casts a horizontal ray from p towards decreasing x and counts the edges it crosses; an
		// odd count means inside.
		int nbCroisements = 0;
		double px = p.getX();
		double py = p.getY();

		for (int i = 0; i < _pts.length; i++) {
			Point2d pt1 = _pts[i];
			Point2d pt2 = _pts[(i + 1) % _pts.length];
			double y1 = pt1.getY();
			double y2 = pt2.getY();

			// A vertex within tolerance of p puts p on the boundary.
			if (compare(py, y1, tolY) == 0 && compare(px, pt1.getX(), tolX) == 0) {
				return Position.EDGE;
			}
			boolean horizontal = compare(y1, py, tolY) == 0 && compare(y2, py, tolY) == 0;
			// compare(a, b) > 0 means a is below b by more than half the tolerance, so the XOR
			// keeps edges with exactly one end below py; an edge with one end at py's height and
			// the other above is skipped, so a boundary vertex on the ray is counted only through
			// its lower edge, once in total, and a local peak twice.
			if (horizontal || compare(y2, py, tolY) > 0 ^ compare(y1, py, tolY) > 0) {
				double x1 = pt1.getX();
				double x2 = pt2.getX();

				// A horizontal edge at p's height gives EDGE when px lies between its ends or on
				// one of them; otherwise it adds no crossing.
				if (compare(y1, y2, tolY) == 0) {
					if ((compare(px, x1, tolX) > 0) ^ (compare(px, x2, tolX) > 0) || compare(px, x1, tolX) == 0 || compare(px, x2, tolX) == 0) {
						return Position.EDGE;
					}
				} else if (compare(y1, py, tolY) == 0 && compare(y2, py, tolY) > 0) {
					if (compare(px, x1, tolX) == 0) {
						return Position.EDGE;
					} else if (compare(x1, px, tolX) > 0) {
						nbCroisements++;
					}
				} else if (compare(y2, py, tolY) == 0 && compare(y1, py, tolY) > 0) {
					if (compare(px, x2, tolX) == 0) {
						return Position.EDGE;
					} else if (compare(x2, px, tolX) > 0) {
						nbCroisements++;
					}
				} else {
					// Endpoints are on opposite sides of py, so y2 - y1 is non-zero; e.g. edge
					// (0,0)-(2,2) with py = 1 gives xi = 0 + 1 * 2 / 2 = 1.
					double xi = x1 + ((py - y1) * (x2 - x1) / (y2 - y1));

					if (compare(xi, px, tolX) == 0) {
						return Position.EDGE;
					} else if (compare(xi, px, tolX) > 0) {
						nbCroisements++;
					}
				}
			}
		}

		// For the demo polygon and p = (1,1), only edge (0,0)-(0,2) crosses the ray, at x = 0, so
		// the count is 1 and the result INSIDE.
		return (nbCroisements % 2 == 0) ? Position.OUTSIDE : Position.INSIDE;
	}

	/**
	 * Returns 1 when val is below ref by more than tolerance / 2, -1 when above by more, else 0;
	 * e.g. tolerance 0.2, val 0.95, ref 1 gives 0. With tolerance 0 it is the exact sign of ref -
	 * val.
	 */
	private static int compare(double val, double ref, double tolerance) {
		double diff = ref - val;

		if (diff > (tolerance / 2.0)) {
			return 1;
		}

		if (diff < (-tolerance / 2.0)) {
			return -1;
		}

		return 0;
	}

	public Polygon getConvexEnveloppe() {
		return getConvexEnveloppe(_pts);
	}

	/**
	 * Algorithme de Jarvis.
	 */
	public static Polygon getConvexEnveloppe(Point2d[] points) {
		// No points gives null, and fewer than 4 points are returned in their given order without
		// any hull test.
		if (points == null || points.length == 0) {
			return null;
		}

		if (points.length < 4) {
			return new Polygon(points);
		}

		//on cherche le point le plus à gauche
		Point2d first = points[0];

		// The leftmost point, lowest y on ties, always lies on the hull and serves as the start of
		// the walk.
		for (int i = 1; i < points.length; i++) {
			if (first.getX() > points[i].getX()) {
				first = points[i];
			} else if (first.getX() == points[i].getX() && first.getY() > points[i].getY()) {
				first = points[i];
			}
		}

		List<Point2d> nuage = new ArrayList<Point2d>();
		Point2d current = first;

		do {
			nuage.add(current);
			// Scans every point for the one with no other point on the negative cross-product side
			// of current→next; among collinear candidates the farthest wins, so intermediate
			// points on a hull edge are skipped. The cost is the point count times the hull size.
			Point2d next = first;

			for (Point2d pt : points) {
				if (!pt.equals(next)) {
					Segment2d prec = new Segment2d(current, next);
					Segment2d candidat = new Segment2d(current, pt);
					double pvect = Vector2d.crossProduct(new Vector2d(prec), new Vector2d(candidat));

					if (pvect < 0.0) {
						next = pt;
					} else if (pvect == 0.0) {
						if (candidat.longueurPow2() > prec.longueurPow2()) {
							next = pt;
						}
					}
				}
			}

			current = next;
		} while (current != first);

		return new Polygon(nuage.toArray(new Point2d[nuage.size()]));
	}

	public Polygon getWithAddedPoint(Point2d p) {
		if (p == null) throw new IllegalArgumentException();
		// A polygon without an array becomes a single-point polygon.
		if (_pts == null) return new Polygon(p);
		Point2d[] points = new Point2d[_pts.length + 1];
		System.arraycopy(_pts, 0, points, 0, _pts.length);
		points[_pts.length] = p;
		return new Polygon(points);
	}

	public Polygon getWithAddedPoint(Point2d p, int index) {
		int nbPoints = getNbPoints();
		if (index > nbPoints || index < 0) throw new IllegalArgumentException();
		if (p == null) throw new IllegalArgumentException();
		if (_pts == null) return new Polygon(p);
		
		Point2d[] points = new Point2d[nbPoints + 1];
		int o = 0;
		// Shifts later points up by one so p lands at index: A, B, C with index 1 gives A, p, B,
		// C; index equal to the count never matches in the loop and is handled after it as an
		// append.
		for (int i = 0; i < nbPoints; i++) {
			if (i == index) {
				points[o++] = p;
			}
			points[o] = _pts[i];
			o++;
		}
		if (index == nbPoints) {
			points[nbPoints] = p;
		}
		
		return new Polygon(points);
	}

	public Polygon getWithRemovedPoint() {
		int nbPoints = getNbPoints();
		if (nbPoints == 0) throw new IllegalStateException();
		
		Point2d[] points = new Point2d[nbPoints - 1];
		// Drops the last vertex.
		System.arraycopy(_pts, 0, points, 0, nbPoints - 1);
		return new Polygon(points);
	}

	public Polygon getWithRemovedPoint(int index) {
		int nbPoints = getNbPoints();
		if (nbPoints == 0) throw new IllegalStateException();
		if (index > nbPoints - 1 || index < 0) throw new IllegalArgumentException();
		
		Point2d[] points = new Point2d[nbPoints - 1];
		int o = 0;
		for (int i = 0; i < nbPoints; i++) {
			if (i != index) {
				points[o++] = _pts[i];
			}
		}
		return new Polygon(points);
	}

	public Polygon getWithChangedPoint(Point2d p, int index) {
        int nbPoints = getNbPoints();
        if (nbPoints == 0) throw new IllegalStateException();
        if (index > nbPoints - 1 || index < 0) throw new IllegalArgumentException();
        if (p == null) throw new IllegalArgumentException();

        Point2d[] points = new Point2d[nbPoints];
        for (int i = 0; i < nbPoints; i++) {
            if (i == index) {
                points[i] = p;
            } else {
                points[i] = _pts[i];
            }
        }
        return new Polygon(points);
    }

    public Polygon getWithTranslatedPoint(Vector2d d, int index) {
        int nbPoints = getNbPoints();
        if (nbPoints == 0) throw new IllegalStateException();
        if (index > nbPoints - 1 || index < 0) throw new IllegalArgumentException();
        // A null vector returns this polygon unchanged rather than a copy.
        if (d == null) return this;

        Point2d[] points = new Point2d[nbPoints];
        for (int i = 0; i < nbPoints; i++) {
            if (i != index) {
                points[i] = _pts[i];
            } else {
                points[i] = _pts[i].getTranslated(d);
            }
        }
        return new Polygon(points);
    }

	/**
	 * Retourne une représentation translatée de ce polygone.
	 */
	public Polygon getTranslated(Vector2d d) {
		if (_pts == null) return this;
		Point2d[] points = new Point2d[_pts.length];
		for (int i = 0; i < points.length; i++) {
			points[i] = _pts[i].getTranslated(d);
		}
		return new Polygon(points);
	}

	/**
	 * Retourne une représentation transformée de ce polygone.
	 */
	public Polygon getTransformed(AffineTransform trans) {
		if (_pts == null) return this;
		Point2d[] points = new Point2d[_pts.length];
		for (int i = 0; i < points.length; i++) {
			points[i] = _pts[i].getTransformed(trans);
		}
		return new Polygon(points);
	}

	/**
	 * Retourne l'index du point le plus proche du point donné.
	 */
	public int getNearestPointIndex(Point2d p) {
		if (p == null) throw new IllegalArgumentException();
		int nbPoints = getNbPoints();
		if (nbPoints == 0) return -1;

		int index = 0;
		// Squared distances keep the same order without square roots; the strict comparison keeps
		// the lowest index on ties.
		double dMin = GeomUtils.getDistancePow2(p, _pts[0]);
		for (int i = 1; i < nbPoints; i++) {
			double d = GeomUtils.getDistancePow2(p, _pts[i]);
			if (d < dMin) {
				dMin = d;
				index = i;
			}
		}
		return index;
	}

	/**
	 * Retourne l'index du point le plus proche du point donné.
	 * Retourne -1 si la distance à tous les points est supérieure à la distance donnée.
	 */
	public int getNearestPointIndex(Point2d p, double distance) {
		if (p == null) throw new IllegalArgumentException();
		int nbPoints = getNbPoints();
		if (nbPoints == 0) return -1;

		int index = -1;
		// Squaring the threshold lets it be compared with squared distances; a vertex exactly at
		// that distance is not returned, and -1 means none is closer.
		double dMin = distance * distance;
		for (int i = 0; i < nbPoints; i++) {
			double d = GeomUtils.getDistancePow2(p, _pts[i]);
			if (d < dMin) {
				dMin = d;
				index = i;
			}
		}
		return index;
	}

	/**
	 * Retourne l'index du segment le plus proche du point donné.
	 */
	public int getNearestSegmentIndex(Point2d p) {
		if (p == null) throw new IllegalArgumentException();
		int nbPoints = getNbPoints();
		if (nbPoints < 2) return -1;

		int index = 0;
		double dMin = GeomUtils.getDistancePow2(getSegment(0), p);
		// Index nbPoints - 1 is the closing segment from the last point back to the first.
		for (int i = 1; i < nbPoints; i++) {
			double d = GeomUtils.getDistancePow2(getSegment(i), p);
			if (d < dMin) {
				dMin = d;
				index = i;
			}
		}
		return index;
	}

	/**
	 * Retourne l'index du segment le plus proche du point donné.
	 * Retourne -1 si la distance à tous les segments est supérieure à la distance donnée.
	 */
	public int getNearestSegmentIndex(Point2d p, double distance) {
		if (p == null) throw new IllegalArgumentException();
		int nbPoints = getNbPoints();
		if (nbPoints < 2) return -1;

		int index = -1;
		double dMin = distance * distance;
		for (int i = 0; i < nbPoints; i++) {
			double d = GeomUtils.getDistancePow2(getSegment(i), p);
			if (d < dMin) {
				dMin = d;
				index = i;
			}
		}
		return index;
	}

	/**
	 * Retourne le RectangularArea du polygone.
	 */
	public RectangularArea getBounds() {
		// With no points calculateBounds would return an area whose minima are Double.MAX_VALUE
		// and maxima -Double.MAX_VALUE, so null is returned instead.
		if(_pts.length == 0)
			return null;

		return calculateBounds();
	}

	/**
	 * Calcule le RectangularArea du polygone.
	 */
	public RectangularArea calculateBounds() {
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		// -Double.MAX_VALUE is the most negative double, unlike Double.MIN_VALUE, which is the
		// smallest positive one.
		double maxX = -Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		double x, y;
		for (Point2d p : _pts) {
			x = p.x;
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);

			y = p.y;
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		return new RectangularArea(minX, minY, maxX, maxY);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Equality and hash depend on the vertex order, so the same outline started at another
		// vertex or walked the other way is a different polygon.
		result = prime * result + Arrays.hashCode(_pts);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final Polygon other = (Polygon) obj;
		if (!Arrays.equals(_pts, other._pts)) return false;
		return true;
	}

	public static void main(String[] args) {
		Point2d[] points = {new Point2d(3, 0), new Point2d(0, 0), new Point2d(0, 2), new Point2d(1, 2), new Point2d(2, 1), new Point2d(3, 2)};
		Polygon poly = new Polygon(points);

		System.err.println(poly.getPosition(new Point2d(1.0, 1.0)));
		System.err.println(poly.getPosition(new Point2d(2.0, 1.0)));
		System.err.println(poly.getPosition(new Point2d(1.0, 1.5)));
		System.err.println(poly.getPosition(new Point2d(2.0, 1.5)));
		System.err.println(poly.isConvex());

		Polygon polyConvex = new Polygon(new Point2d(3, 0), new Point2d(0, 0), new Point2d(0, 2), new Point2d(1, 2),
								new Point2d(2, 2), new Point2d(3, 2));

		System.err.println(polyConvex.isConvex());

		Polygon polyEnv = poly.getConvexEnveloppe();

		System.err.println(polyEnv.getPosition(new Point2d(1.0, 1.0)));
		System.err.println(polyEnv.getPosition(new Point2d(2.0, 1.0)));
		System.err.println(polyEnv.getPosition(new Point2d(1.0, 1.5)));
		System.err.println(polyEnv.getPosition(new Point2d(2.0, 1.5)));
		System.err.println(polyEnv.isConvex());

		// A million random points in the unit square exercise the hull on a large input; its
		// result should come out convex.
		int n = 1000000;

		System.err.println("génération des points");

		Point2d[] pointsAlea = new Point2d[n];
		for (int i = 0; i < pointsAlea.length; i++) {
			pointsAlea[i] = new Point2d(Math.random(), Math.random());
		}

		System.err.println("enveloppe");
		Polygon polyEnvAlea = getConvexEnveloppe(pointsAlea);
		System.err.println("fin enveloppe");

		System.err.println(polyEnvAlea.getPosition(new Point2d(0.5, 0.5)));
		System.err.println(polyEnvAlea.getPosition(new Point2d(0.0, 0.5)));
		System.err.println(polyEnvAlea.getPosition(new Point2d(0.5, 0.0)));
		System.err.println(polyEnvAlea.getPosition(new Point2d(1.0, 0.5)));
		System.err.println(polyEnvAlea.getPosition(new Point2d(0.5, 1.0)));
		System.err.println(polyEnvAlea.isConvex());
	}
}
