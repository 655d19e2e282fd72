package fr.pelnenia.civavisu.core.graph.ctbl;

import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.RefROValueNode;
import fr.pelnenia.xtools.dn.RefValueNode;
import fr.pelnenia.xtools.dn.ValuedInstance;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Colour map node following a reference colour map node, which can be changed; its ramp nodes follow those of the
 * reference, so the ramp bounds set through this node are set on the reference.
 */
public class RampColorMapProxyNode extends RefROValueNode<IRampColorMap> implements IRampColorMapNode {

	private final RampProxyNode rampNode = new RampProxyNode();

	@Override
	public void setReferenceNode(IROValueNode<? extends IRampColorMap> reference) {
		super.setReferenceNode(reference);
		// called by the super constructor before the fields are set
		if (rampNode != null) {
			rampNode.setReferenceNode(reference instanceof IRampColorMapNode ? ((IRampColorMapNode) reference).getRampNode() : null);
		}
	}

	@Override
	public IRampNode getRampNode() {
		return rampNode;
	}

	private static class RampProxyNode extends RefROValueNode<Interval> implements IRampNode {

		private final DoubleProxyNode minNode = new DoubleProxyNode();
		private final DoubleProxyNode maxNode = new DoubleProxyNode();

		@Override
		public void setReferenceNode(IROValueNode<? extends Interval> reference) {
			super.setReferenceNode(reference);
			if (minNode != null) {
				minNode.setReferenceNode(reference == null ? null : ((IRampNode) reference).getMinNode());
				maxNode.setReferenceNode(reference == null ? null : ((IRampNode) reference).getMaxNode());
			}
		}

		@Override
		public IDoubleNode getMinNode() {
			return minNode;
		}

		@Override
		public IDoubleNode getMaxNode() {
			return maxNode;
		}
	}

	private static class DoubleProxyNode extends RefValueNode<Double> implements IDoubleNode {

		DoubleProxyNode() {
			super(null);
		}

		@Override
		public IValuedInstance<Double> getInstance() {
			return new ValuedInstance<Double>(getValue());
		}
	}
}
