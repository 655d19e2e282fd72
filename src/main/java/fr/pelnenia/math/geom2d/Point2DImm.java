package fr.pelnenia.math.geom2d;

/**
 * Point 2D immuable.
 */
public final class Point2DImm {
	private final double x;
	private final double y;

	public Point2DImm(final double x, final double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof Point2DImm && ((Point2DImm) obj).x == x && ((Point2DImm) obj).y == y;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}
}
