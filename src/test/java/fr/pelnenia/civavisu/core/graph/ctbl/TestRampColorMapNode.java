/*
 * A small colour map node for tests. It holds a domain, a shape, and min and max double nodes, and
 * it rebuilds its RampColorMap from them after each transaction on those nodes. Tests edit the
 * ramp through getRampNode() and read the result through getValue().
 */
package fr.pelnenia.civavisu.core.graph.ctbl;

import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.dbl.DoubleNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.image.IndexColorModel;

/** Colour map node for the tests: grey palette, the ramp follows its min and max nodes. Built in the EDT. */
public class TestRampColorMapNode extends ValueNode<IRampColorMap> implements IRampColorMapNode {

	/**
	 * Identity grey palette: red, green and blue of index i all equal i, so a pixel's red
	 * component gives its palette index.
	 */
	public static final IndexColorModel GREY;
	static {
		byte[] v = new byte[256];
		for (int i = 0; i < 256; i++) {
			v[i] = (byte) i;
		}
		GREY = new IndexColorModel(8, 256, v, v, v);
	}

	private final Interval domain;
	private final IRampColorMap.RampShape shape;
	private final Ramp ramp = new Ramp();

	/**
	 * Exposes the min and max nodes that the outer node listens to; the outer node builds the ramp
	 * interval itself in postProcessTransaction.
	 */
	private class Ramp extends ValueNode<Interval> implements IRampNode {
		final DoubleNode min = new DoubleNode(), max = new DoubleNode();

		public IDoubleNode getMinNode() { return min; }

		public IDoubleNode getMaxNode() { return max; }
	}

	public TestRampColorMapNode(Interval domain, Interval r, IRampColorMap.RampShape shape) {
		this.domain = domain;
		this.shape = shape;
		ramp.min.setValue(r.getMin());
		ramp.max.setValue(r.getMax());
		// Listening to both bounds makes an edit through getRampNode() rebuild the map, as
		// RampColorMapProxyNodeTest observes.
		listenTo(ramp.min);
		listenTo(ramp.max);
		// Called directly so the node has a value right after construction, before any bound
		// changes.
		postProcessTransaction();
	}

	@Override
	public void postProcessTransaction() {
		changeCurrentValue(new RampColorMap(GREY, domain, new Interval(ramp.min.getValue(), ramp.max.getValue()), shape));
	}

	@Override
	public IRampNode getRampNode() {
		return ramp;
	}
}
