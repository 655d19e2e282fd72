package fr.pelnenia.xtools.geom.g2d;

/**
 * Calculs géométriques 2D.
 */
public final class GeomUtils {

	private GeomUtils() {
	}

	/**
	 * Carré de la distance entre deux points.
	 */
	public static double getDistancePow2(Point2d p1, Point2d p2) {
		double dx = p2.x - p1.x;
		double dy = p2.y - p1.y;
		return dx * dx + dy * dy;
	}

	/**
	 * Carré de la distance entre un segment et un point.
	 */
	public static double getDistancePow2(Segment2d s, Point2d p) {
		Point2d a = s.getP1();
		Point2d b = s.getP2();
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double l2 = dx * dx + dy * dy;
		if (l2 == 0.0) return getDistancePow2(a, p);
		double t = Math.max(0.0, Math.min(1.0, ((p.x - a.x) * dx + (p.y - a.y) * dy) / l2));
		return getDistancePow2(new Point2d(a.x + t * dx, a.y + t * dy), p);
	}
}
