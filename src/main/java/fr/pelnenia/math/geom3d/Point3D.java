/*
 * Immutable point whose x, y, z are package-visible so other geometry classes read them directly.
 * transform goes through the three-value array form, and equals and hashCode both compare that
 * same array, so the two stay consistent.
 */
package fr.pelnenia.math.geom3d;

import java.util.Arrays;

/**
 * Point 3D immuable.
 */
public final class Point3D {
	public static final Point3D ORIGINE = new Point3D(0, 0, 0);

	final double x, y, z;

	public Point3D(final double x, final double y, final double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** @param coords x, y, z (les valeurs suivantes sont ignorees) */
	public Point3D(final double[] coords) {
		// Only the first three entries are read; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		this(coords[0], coords[1], coords[2]);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public double[] toArray() {
		return new double[] { x, y, z };
	}

	public Point3D add(final Vecteur3D v) {
		return new Point3D(x + v.x, y + v.y, z + v.z);
	}

	public Point3D transform(final Transformation3D t) {
		// The true flag makes apply add the translation as well as the matrix product.
		return new Point3D(t.apply(toArray(), true));
	}

	public static double distance(final Point3D a, final Point3D b) {
		return new Vecteur3D(a, b).norm();
	}

	@Override
	public boolean equals(final Object obj) {
		// Arrays.equals compares doubles by bit pattern, so NaN equals NaN while 0.0 and -0.0
		// differ.
		return obj instanceof Point3D && Arrays.equals(toArray(), ((Point3D) obj).toArray());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(toArray());
	}
}
