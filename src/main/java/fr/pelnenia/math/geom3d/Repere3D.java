package fr.pelnenia.math.geom3d;

/**
 * Repere 3D immuable : une origine et trois axes.
 */
public final class Repere3D {
	private final Point3D origine;
	private final Vecteur3D u, v, w;

	private Repere3D(final Point3D origine, final Vecteur3D u, final Vecteur3D v, final Vecteur3D w) {
		this.origine = origine;
		this.u = u;
		this.v = v;
		this.w = w;
	}

	public Repere3D(final Point3D origine, final Orientation3D o) {
		this(origine, o.u, o.v, o.w);
	}

	public Point3D getOrigine() {
		return origine;
	}

	/** @param a origine puis axes u, v, w (12 valeurs) */
	public static Repere3D fromArray(final double[] a) {
		return new Repere3D(new Point3D(a[0], a[1], a[2]), new Vecteur3D(a[3], a[4], a[5]), new Vecteur3D(a[6], a[7], a[8]),
				new Vecteur3D(a[9], a[10], a[11]));
	}

	/** @return origine puis axes u, v, w (12 valeurs) */
	public static double[] toArray(final Repere3D r) {
		return new double[] { r.origine.x, r.origine.y, r.origine.z, r.u.x, r.u.y, r.u.z, r.v.x, r.v.y, r.v.z, r.w.x, r.w.y, r.w.z };
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof Repere3D && java.util.Arrays.equals(toArray(this), toArray((Repere3D) obj));
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(toArray(this));
	}
}
