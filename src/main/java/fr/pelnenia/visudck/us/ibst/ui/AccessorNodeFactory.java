/*
 * Builds lazily computed curve accessors for the 1D views. Each factory method wraps the source,
 * the domain and the first axis quantity of the view in a CurveNode, which listens to those nodes.
 * For each instance, that node hands back an accessor that computes its points through
 * Graph1DDataAlgo on the first request and reuses them afterwards. The echodynamic variant gives
 * no signal form, so HF is used, while the time-of-flight variant reads the signal form node.
 */
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.curve.algo.PolyLineAlgo;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.algo.graph1d.EGraph1DDataAlgoDescriptor;
import fr.pelnenia.visudck.us.ibst.data.algo.graph1d.Graph1DDataAlgo;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;

/**
 * Builds the accessor nodes of the curves of the 1D views: the points are computed once per instance, when the
 * curve first asks for them.
 */
public final class AccessorNodeFactory {

	private AccessorNodeFactory() {
	}

	/** @return the echodynamic curve of the domain along the first axis of the view. */
	public static GraphicController.AAccessorNode<PolyLineAlgo.Accessor> createAccessorNode(EIbstTypeView typeView,
			INodesSupport nodes, IInstanceNode<IIBSTSrc> srcNode, IInstanceNode<IDomainDefinition> domainNode,
			IPropertyValueNode<EGraph1DDataAlgoDescriptor> algoNode) {
		// With no signal form node, newInstance falls back to HF; the algo node is only passed to
		// listenTo, and its value is never read here.
		return new CurveNode(srcNode, domainNode, typeView.getAxisQuantities()[0], null, false, algoNode);
	}

	/** @return the time of flight of the maxima of the domain along the first axis of the view. */
	public static GraphicController.AAccessorNode<PolyLineAlgo.Accessor> createTvAccessorNode(EIbstTypeView typeView,
			IInstanceNode<IIBSTSrc> srcNode, IInstanceNode<IDomainDefinition> domainNode, IROValueNode<SignalForm> signalFormNode) {
		// The signal form node serves twice: it supplies the form read in newInstance and also
		// takes the place of the listened algo node.
		return new CurveNode(srcNode, domainNode, typeView.getAxisQuantities()[0], signalFormNode, true, signalFormNode);
	}

	private static class CurveNode extends GraphicController.AAccessorNode<PolyLineAlgo.Accessor> {
		private final IInstanceNode<IIBSTSrc> srcNode;
		private final IInstanceNode<IDomainDefinition> domainNode;
		private final int quantity;
		private final IROValueNode<SignalForm> signalFormNode;
		private final boolean tof;

		CurveNode(IInstanceNode<IIBSTSrc> srcNode, IInstanceNode<IDomainDefinition> domainNode, int quantity,
				IROValueNode<SignalForm> signalFormNode, boolean tof, IROValueNode<?> algoNode) {
			this.srcNode = srcNode;
			this.domainNode = domainNode;
			this.quantity = quantity;
			this.signalFormNode = signalFormNode;
			this.tof = tof;
			// For the time-of-flight curve, algoNode is the same node as signalFormNode, so that
			// node is listened to once through each of those two roles.
			listenTo(srcNode);
			listenTo(domainNode);
			listenTo(algoNode);
		}

		@Override
		public PolyLineAlgo.Accessor newInstance() throws UnavailableInstanceException {
			final IIBSTSrc src = srcNode.getInstance();
			final IDomainDefinition domain = domainNode.getInstance();
			// Source, domain and form are read once here and captured by the accessor, which keeps
			// this instance's values even if the nodes change later.
			final SignalForm form = signalFormNode == null ? SignalForm.HF : signalFormNode.getValue();
			return new PolyLineAlgo.Accessor() {
				private double[][] points = null;

				@Override
				public double[][] getPoints(fr.pelnenia.civavisu.core.graph.IDataProgress progress) throws InterruptedException {
					// The points are computed at the first call and cached, and the progress
					// argument is ignored; a null result from compute would be recomputed on every
					// call.
					if (points == null) {
						points = Graph1DDataAlgo.compute(src, domain, quantity, form, tof);
					}
					return points;
				}
			};
		}
	}
}
