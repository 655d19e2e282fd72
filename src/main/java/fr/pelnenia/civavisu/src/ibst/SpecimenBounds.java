package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.xtools.geom.g1d.Interval;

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
}
