package fr.pelnenia.v3d.basevtk.objects;

import fr.pelnenia.v3d.base.states.IV3DState;

import java.util.Arrays;

/**
 * Etat d'une boite alignee sur les axes : xmin, xmax, ymin, ymax, zmin, zmax.
 */
public final class V3DBoxState implements IV3DState {
	private final double[] bounds;

	/** @throws IllegalArgumentException sans 6 bornes ordonnees */
	public V3DBoxState(final double... bounds) {
		if (bounds.length != 6 || !(bounds[0] <= bounds[1] && bounds[2] <= bounds[3] && bounds[4] <= bounds[5])) {
			throw new IllegalArgumentException(Arrays.toString(bounds));
		}
		this.bounds = bounds.clone();
	}

	public double[] getBounds() {
		return bounds.clone();
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof V3DBoxState && Arrays.equals(bounds, ((V3DBoxState) obj).bounds);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bounds);
	}
}
