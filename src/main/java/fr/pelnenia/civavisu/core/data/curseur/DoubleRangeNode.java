/*
 * Value node holding a plain [min, max] interval, with no clamping or snapping.
 */
package fr.pelnenia.civavisu.core.data.curseur;

import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Intervalle [min, max].
 */
public class DoubleRangeNode extends ValueNode<Interval> implements IDoubleRangeNode {

	public DoubleRangeNode(double min, double max) {
		super(new Interval(min, max));
	}
}
