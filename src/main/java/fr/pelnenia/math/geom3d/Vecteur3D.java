/*
 * Immutable 3D vector: each operation returns a new Vecteur3D, and the package-visible x, y, z
 * fields are read directly by Direction3D, Orientation3D and Repere3D. equals compares components
 * with ==, so -0.0 and 0.0 match.
 */
package fr.pelnenia.math.geom3d;

import java.util.Arrays;

/**
 * Vecteur 3D immuable.
 */
public final class Vecteur3D {
	public static final Vecteur3D VX = new Vecteur3D(1, 0, 0);
	public static final Vecteur3D VY = new Vecteur3D(0, 1, 0);
	public static final Vecteur3D VZ = new Vecteur3D(0, 0, 1);

	final double x, y, z;

	public Vecteur3D(final double x, final double y, final double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Vecteur allant de from a to. */
	public Vecteur3D(final Point3D from, final Point3D to) {
		this(to.x - from.x, to.y - from.y, to.z - from.z);
	}

	public double norm() {
		// Square root of the dot product with itself: (3, 4, 0) gives sqrt(25) = 5.
		return Math.sqrt(dot(this));
	}

	public double dot(final Vecteur3D v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public Vecteur3D cross(final Vecteur3D v) {
		// Right-handed: VX cross VY gives (0, 0, 1), which is VZ.
		return new Vecteur3D(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	public Vecteur3D mult(final double k) {
		return new Vecteur3D(x * k, y * k, z * k);
	}

	public Vecteur3D inv() {
		return mult(-1);
	}

	/** @throws ArithmeticException pour le vecteur nul */
	public Vecteur3D normalize() {
		final double n = norm();
		// Only an exact zero norm throws; any nonzero norm, however small, is divided through.
		if (n == 0)
			throw new ArithmeticException("null vector");
		return mult(1 / n);
	}

	/** Partie lineaire de la transformation (sans la translation). */
	public Vecteur3D transform(final Transformation3D t) {
		// Passing false drops the translation, so only the 3x3 matrix acts on the components.
		final double[] r = t.apply(new double[] { x, y, z }, false);
		return new Vecteur3D(r[0], r[1], r[2]);
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof Vecteur3D && ((Vecteur3D) obj).x == x && ((Vecteur3D) obj).y == y && ((Vecteur3D) obj).z == z;
	}

	@Override
	public int hashCode() {
		// -- + 0.0 : -0.0 et 0.0, egaux pour equals, ont le meme code
		return Arrays.hashCode(new double[] { x + 0.0, y + 0.0, z + 0.0 });
	}
}
