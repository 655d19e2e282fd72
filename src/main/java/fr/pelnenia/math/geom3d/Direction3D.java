package fr.pelnenia.math.geom3d;

/**
 * Direction 3D : un vecteur unitaire immuable.
 */
public final class Direction3D {
	public static final Direction3D DY = new Direction3D(Vecteur3D.VY);
	public static final Direction3D DZ = new Direction3D(Vecteur3D.VZ);

	private static final double EPSILON = 1e-12;

	private final Vecteur3D v;

	/** @throws ArithmeticException pour le vecteur nul */
	public Direction3D(final Vecteur3D v) {
		this.v = v.normalize();
	}

	public double getX() {
		return v.x;
	}

	public double getY() {
		return v.y;
	}

	public double getZ() {
		return v.z;
	}

	public Direction3D inv() {
		return new Direction3D(v.inv());
	}

	/** @return la direction du produit vectoriel, ou null si les directions sont colineaires */
	public Direction3D cross(final Direction3D d) {
		final Vecteur3D c = v.cross(d.v);
		return c.norm() < EPSILON ? null : new Direction3D(c);
	}

	/** Une direction orthogonale a celle-ci. */
	public Direction3D orthogonal() {
		final Vecteur3D other = Math.abs(v.x) < 0.6 ? Vecteur3D.VX : Vecteur3D.VY;
		return new Direction3D(v.cross(other));
	}

	/**
	 * Angle signe (radians, dans ]-pi, pi]) pour aller de cette direction a to en tournant autour de axis.
	 */
	public double angle(final Direction3D to, final Direction3D axis) {
		return Math.atan2(v.cross(to.v).dot(axis.v), v.dot(to.v));
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof Direction3D && ((Direction3D) obj).v.equals(v);
	}

	@Override
	public int hashCode() {
		return v.hashCode();
	}
}
