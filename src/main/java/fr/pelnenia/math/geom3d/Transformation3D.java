package fr.pelnenia.math.geom3d;

/**
 * Transformation affine 3D immuable : matrice 3x3 et translation.
 */
public final class Transformation3D {
	private final double[][] m;
	private final double[] t;

	private Transformation3D(final double[][] m, final double[] t) {
		this.m = m;
		this.t = t;
	}

	/** Rotation d'angle angle (radians, sens direct) autour de axis passant par l'origine. */
	public static Transformation3D rotation(final Direction3D axis, final double angle) {
		final double c = Math.cos(angle), s = Math.sin(angle), x = axis.getX(), y = axis.getY(), z = axis.getZ();
		return new Transformation3D(new double[][] {
				{ c + x * x * (1 - c), x * y * (1 - c) - z * s, x * z * (1 - c) + y * s },
				{ y * x * (1 - c) + z * s, c + y * y * (1 - c), y * z * (1 - c) - x * s },
				{ z * x * (1 - c) - y * s, z * y * (1 - c) + x * s, c + z * z * (1 - c) } }, new double[3]);
	}

	/** Mise a l'echelle selon les axes. */
	public static Transformation3D scale(final double sx, final double sy, final double sz) {
		return new Transformation3D(new double[][] { { sx, 0, 0 }, { 0, sy, 0 }, { 0, 0, sz } }, new double[3]);
	}

	double[] apply(final double[] p, final boolean translate) {
		final double[] r = new double[3];
		for (int i = 0; i < 3; i++)
			r[i] = m[i][0] * p[0] + m[i][1] * p[1] + m[i][2] * p[2] + (translate ? t[i] : 0);
		return r;
	}
}
