package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Etendue de la zone representee d'un resultat dans la piece : x, y, z (geometrie parallelepipedique)
 * ou r, theta, y (geometrie cylindrique, theta en radians).
 */
public final class SpecimenBounds {
	private final Interval dx;
	private final Interval dy;
	private final Interval dz;
	private final Interval dr;
	private final Interval dTheta;

	public SpecimenBounds(Interval dx, Interval dy, Interval dz, Interval dr, Interval dTheta) {
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
		this.dr = dr;
		this.dTheta = dTheta;
	}

	public Interval getDx() {
		return dx;
	}

	public Interval getDy() {
		return dy;
	}

	public Interval getDz() {
		return dz;
	}

	public Interval getDr() {
		return dr;
	}

	public Interval getDTheta() {
		return dTheta;
	}

	/** @return les bornes de la boite (dx, dy, dz) projetee sur les axes u et v du repere. */
	public RectangularArea getProjectionXY(CoordSystemImm c) {
		return project(c, 0, 1);
	}

	/** @return les bornes de la boite projetee sur les axes u et w du repere. */
	public RectangularArea getProjectionXZ(CoordSystemImm c) {
		return project(c, 0, 2);
	}

	/** @return les bornes de la boite projetee sur les axes v et w du repere. */
	public RectangularArea getProjectionYZ(CoordSystemImm c) {
		return project(c, 1, 2);
	}

	private RectangularArea project(CoordSystemImm c, int a, int b) {
		final Interval[] box = { dx, dy, dz };
		double[] min = { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY }, max = { Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };
		for (int corner = 0; corner < 8; corner++) {
			final double[] p = new double[3];
			for (int k = 0; k < 3; k++) {
				p[k] = ((corner >> k) & 1) == 0 ? box[k].getMin() : box[k].getMax();
			}
			final int[] ab = { a, b };
			for (int i = 0; i < 2; i++) {
				final double v = c.project(ab[i], p);
				min[i] = Math.min(min[i], v);
				max[i] = Math.max(max[i], v);
			}
		}
		return new RectangularArea(min[0], min[1], max[0], max[1]);
	}
}
