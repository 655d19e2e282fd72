/*
 * Immutable 2D point whose equality and hash treat -0.0 as 0.0 and NaN as equal to NaN.
 */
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
		// -- + 0.0 : -0.0 et 0.0 sont egaux ; Double.compare : NaN est egal a NaN
		return obj instanceof Point2DImm && Double.compare(((Point2DImm) obj).x + 0.0, x + 0.0) == 0 && Double.compare(((Point2DImm) obj).y + 0.0, y + 0.0) == 0;
	}

	@Override
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0, so points that equals treats as equal, such as (-0.0, 1)
		// and (0.0, 1), get the same code.
		return Double.hashCode(x + 0.0) * 31 + Double.hashCode(y + 0.0);
	}
}
