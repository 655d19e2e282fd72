/*
 * Translates limits keyed by cursor dimension (0 to 5) into limits keyed by quantity, and back. On
 * each transaction, the value copies the limits of dimLimits with every key d replaced by
 * QUANTITIES[d]. Setting a value converts the quantities back to dimensions and hands the result
 * to dimLimits.
 */
package fr.pelnenia.civavisu.us.ibst.ui.zoom;

import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.util.HashMap;
import java.util.Map;

/**
 * Limites par quantite (6, 7, 2, 3, 10, 4) des limites par dimension de curseur (0 a 5) ;
 * les fixer fixe les limites des dimensions.
 */
public class IbstQteLimitSetNode extends ValueNode<Map<Integer, Interval>> implements IDoubleRangeSetNode {
	/** Quantite de chaque dimension de curseur. */
	public static final int[] QUANTITIES = { 6, 7, 2, 3, 10, 4 };
	private final IDoubleRangeSetNode dimLimits;

	public IbstQteLimitSetNode(IDoubleRangeSetNode dimLimits) {
		this.dimLimits = dimLimits;
		listenTo(dimLimits);
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() {
		final Map<Integer, Interval> m = new HashMap<Integer, Interval>();
		// Dimension keys must be in 0..5 to index QUANTITIES. For example, dimension 4 with [0, 1]
		// becomes quantity 10 with [0, 1].
		for (Map.Entry<Integer, Interval> e : dimLimits.getValue().entrySet()) m.put(QUANTITIES[e.getKey()], e.getValue());
		changeCurrentValue(m);
	}

	@Override
	public void setValue(Map<Integer, Interval> limits) {
		final Map<Integer, Interval> m = new HashMap<Integer, Interval>();
		// A null map, or quantities absent from QUANTITIES, add no entry, so dimLimits may receive
		// an empty or partial map.
		if (limits != null) {
			for (int d = 0; d < QUANTITIES.length; d++) {
				if (limits.containsKey(QUANTITIES[d])) m.put(d, limits.get(QUANTITIES[d]));
			}
		}
		dimLimits.setValue(m);
	}
}
