/*
 * Holds a palette, a value domain, a ramp and a ramp shape as an immutable value, with equality
 * that compares the palette by identity and the other parts by value.
 */
package fr.pelnenia.civavisu.core.graph.ctbl;

import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.image.IndexColorModel;

/**
 * Valeur immuable d'une table de couleurs.
 */
public final class RampColorMap implements IRampColorMap {

	private final IndexColorModel palette;
	private final Interval domain;
	private final Interval ramp;
	private final RampShape shape;

	public RampColorMap(IndexColorModel palette, Interval domain, Interval ramp, RampShape shape) {
		this.palette = palette;
		this.domain = domain;
		this.ramp = ramp;
		this.shape = shape;
	}

	@Override
	public Interval getDomain() {
		return domain;
	}

	@Override
	public Interval getRamp() {
		return ramp;
	}

	@Override
	public RampShape getRampShape() {
		return shape;
	}

	@Override
	public IndexColorModel getIndexColorModel() {
		return palette;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RampColorMap)) {
			return false;
		}
		RampColorMap m = (RampColorMap) o;
		// The palette is compared with ==, so two maps built from distinct but identical
		// IndexColorModel instances are not equal, and GrColorMap rebuilds its image for them.
		return m.palette == palette && m.domain.equals(domain) && m.ramp.equals(ramp) && m.shape == shape;
	}

	@Override
	public int hashCode() {
		// Only the domain and the ramp feed the hash, so maps that are equal always hash alike,
		// while maps differing only in palette or shape collide.
		return domain.hashCode() * 31 + ramp.hashCode();
	}
}
