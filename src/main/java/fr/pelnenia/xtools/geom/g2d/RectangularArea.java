/*
 * Axis-aligned rectangle stored as two corners whose order on each axis carries an orientation, so
 * (0,0,10,5) and (10,0,0,5) cover the same area but are not equal. Width and height are absolute,
 * the range getters keep the stored order, and getAligned, getDirect and getIntersection convert
 * between orientations.
 */
package fr.pelnenia.xtools.geom.g2d;

import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Zone rectangulaire immuable, alignée sur les axes. xmin peut être supérieur à xmax (axe inversé), de même en Y.
 */
public final class RectangularArea {

	private final double xmin;
	private final double ymin;
	private final double xmax;
	private final double ymax;

	public RectangularArea(double xmin, double ymin, double xmax, double ymax) {
		this.xmin = xmin;
		this.ymin = ymin;
		this.xmax = xmax;
		this.ymax = ymax;
	}

	public RectangularArea(Interval x, Interval y) {
		// Takes the min and max of each interval as given, so an inverted interval gives an
		// inverted axis.
		this(x.getMin(), y.getMin(), x.getMax(), y.getMax());
	}

	public double getXmin() {
		return xmin;
	}

	public double getYmin() {
		return ymin;
	}

	public double getXmax() {
		return xmax;
	}

	public double getYmax() {
		return ymax;
	}

	public double getWidth() {
		// Absolute value, so an inverted axis still has a positive width.
		return Math.abs(xmax - xmin);
	}

	public double getHeight() {
		return Math.abs(ymax - ymin);
	}

	public Interval getXRange() {
		return new Interval(xmin, xmax);
	}

	public Interval getYRange() {
		return new Interval(ymin, ymax);
	}

	public RectangularArea getWithXRange(Interval x) {
		return getWithXRange(x.getMin(), x.getMax());
	}

	public RectangularArea getWithXRange(double min, double max) {
		return new RectangularArea(min, ymin, max, ymax);
	}

	public RectangularArea getWithYRange(Interval y) {
		return getWithYRange(y.getMin(), y.getMax());
	}

	public RectangularArea getWithYRange(double min, double max) {
		return new RectangularArea(xmin, min, xmax, max);
	}

	/**
	 * Même zone, orientée comme la zone de référence sur chaque axe.
	 */
	public RectangularArea getAligned(RectangularArea ref) {
		// A swap is needed only when exactly one of the two areas is inverted on that axis, e.g.
		// this x 0..10 against ref x 10..0 gives x 10..0.
		boolean swapX = (xmax < xmin) != (ref.xmax < ref.xmin);
		boolean swapY = (ymax < ymin) != (ref.ymax < ref.ymin);
		return new RectangularArea(swapX ? xmax : xmin, swapY ? ymax : ymin, swapX ? xmin : xmax, swapY ? ymin : ymax);
	}

	/**
	 * Même zone orientée dans le sens direct (min <= max sur chaque axe).
	 */
	public RectangularArea getDirect() {
		return new RectangularArea(Math.min(xmin, xmax), Math.min(ymin, ymax), Math.max(xmin, xmax), Math.max(ymin, ymax));
	}

	/**
	 * Intersection avec la zone donnée, orientée comme cette zone ; null si elles sont disjointes.
	 */
	public RectangularArea getIntersection(RectangularArea area) {
		// Overlap is computed on normalised bounds, so the orientation of either area does not
		// matter at this step.
		double x1 = Math.max(Math.min(xmin, xmax), Math.min(area.xmin, area.xmax));
		double x2 = Math.min(Math.max(xmin, xmax), Math.max(area.xmin, area.xmax));
		double y1 = Math.max(Math.min(ymin, ymax), Math.min(area.ymin, area.ymax));
		double y2 = Math.min(Math.max(ymin, ymax), Math.max(area.ymin, area.ymax));
		// Touching edges (x1 == x2) still give a degenerate area, and only a gap returns null.
		if (x1 > x2 || y1 > y2) return null;
		// The result takes this area's orientation, e.g. this x 10..0 and other x 5..20 overlap on
		// 5..10, returned as x 10..5.
		return new RectangularArea(xmax < xmin ? x2 : x1, ymax < ymin ? y2 : y1, xmax < xmin ? x1 : x2, ymax < ymin ? y1 : y2);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof RectangularArea)) return false;
		RectangularArea o = (RectangularArea) obj;
		return Double.compare(xmin, o.xmin) == 0 && Double.compare(ymin, o.ymin) == 0 && Double.compare(xmax, o.xmax) == 0
				&& Double.compare(ymax, o.ymax) == 0;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new double[] { xmin, ymin, xmax, ymax });
	}

	@Override
	public String toString() {
		return "[" + xmin + ", " + ymin + ", " + xmax + ", " + ymax + "]";
	}
}
