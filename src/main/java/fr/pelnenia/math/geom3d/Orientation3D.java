package fr.pelnenia.math.geom3d;

/**
 * Orientation 3D immuable : trois axes u, v, w.
 */
public final class Orientation3D {
	public static final Orientation3D CANONIQUE = new Orientation3D(Vecteur3D.VX, Vecteur3D.VY, Vecteur3D.VZ);

	final Vecteur3D u, v, w;

	private Orientation3D(final Vecteur3D u, final Vecteur3D v, final Vecteur3D w) {
		this.u = u;
		this.v = v;
		this.w = w;
	}

	/** @return l'orientation dont u et w sont les axes p.u et p.w de celle-ci, et v = u x w */
	public Orientation3D permute(final Permutation3D p) {
		final Vecteur3D nu = p.u.in(this), nw = p.w.in(this);
		return new Orientation3D(nu, nu.cross(nw), nw);
	}
}
