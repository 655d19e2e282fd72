/*
 * Value node holding intervals keyed by integer. setValue turns null into an empty map and wraps
 * any other map in an unmodifiable view, so the map cannot be edited through the node.
 */
package fr.pelnenia.civavisu.core.data.curseur;

import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.util.Collections;
import java.util.Map;

/**
 * Ensemble d'intervalles, vide par defaut ; fixer null le vide.
 */
public class DoubleRangeSetNode extends ValueNode<Map<Integer, Interval>> implements IDoubleRangeSetNode {

	public DoubleRangeSetNode() {
		super(Collections.<Integer, Interval> emptyMap());
	}

	@Override
	public void setValue(Map<Integer, Interval> value) {
		super.setValue(value == null ? Collections.<Integer, Interval> emptyMap() : Collections.unmodifiableMap(value));
	}
}
