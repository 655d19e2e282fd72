package fr.pelnenia.math.geom3d;

/**
 * Permutation d'axes : l'axe donnant u, et l'axe de visee donnant w (v = u x w).
 */
public final class Permutation3D {
	final AxeOrientation3D u, w;

	public Permutation3D(final AxeOrientation3D u, final AxeOrientation3D w) {
		this.u = u;
		this.w = w;
	}
}
