package fr.pelnenia.math.geom3d;

/**
 * Axe d'un repere canonique, direct ou inverse (suffixe i).
 */
public enum AxeOrientation3D {
	X, Y, Z, Xi, Yi, Zi;

	/** @return l'axe exprime dans l'orientation o */
	Vecteur3D in(final Orientation3D o) {
		final Vecteur3D a = ordinal() % 3 == 0 ? o.u : ordinal() % 3 == 1 ? o.v : o.w;
		return ordinal() < 3 ? a : a.inv();
	}
}
