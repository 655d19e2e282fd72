package fr.pelnenia.civavisu.core.data.curseur;

import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Intervalle choisi dans un domaine borne, ajuste a un pas.
 */
public class DoubleRangeIntervalleNode extends ValueNode<Interval> implements IDoubleRangeNode {
	private final Interval domain;
	private final double step;

	public DoubleRangeIntervalleNode(double domainMin, double domainMax, double min, double max, double step) {
		super(constrain(new Interval(domainMin, domainMax), step, new Interval(min, max)));
		domain = new Interval(domainMin, domainMax);
		this.step = step;
	}

	@Override
	public void setValue(Interval value) {
		super.setValue(constrain(domain, step, value));
	}

	/** Bornes ramenees dans le domaine et sur le pas (compte depuis le debut du domaine). */
	private static Interval constrain(Interval domain, double step, Interval v) {
		return new Interval(snap(domain, step, v.getMin()), snap(domain, step, v.getMax()));
	}

	private static double snap(Interval domain, double step, double x) {
		double c = Math.max(domain.getMin(), Math.min(domain.getMax(), x));
		if (step > 0) c = Math.min(domain.getMax(), domain.getMin() + Math.round((c - domain.getMin()) / step) * step);
		return c;
	}
}
