/*
 * Builds the graphic objects of the indexed views. Their domain definitions take each dimension
 * below 4 that the view type lists as fixed at its cursor, and every other dimension whole. A
 * global domain node and a limited one are built once each, from the two node supports, and
 * cached. createScan chooses from the second axis quantity: 12 or 16 give a polyline curve of
 * signals or spectra, and any other value gives an indexed image of the two quantities.
 */
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.civavisu.core.graph.curve.ACurveScan;
import fr.pelnenia.civavisu.core.graph.curve.algo.PolyLineAlgo;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.DomainDefInstanceNode;
import fr.pelnenia.visudck.us.ibst.data.algo.graph1d.Graph1DDataAlgo;
import fr.pelnenia.visudck.us.ibst.graph.IndexedScanGrObj;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.ConstValueNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Indexed view: an image of the amplitudes along two acquisition quantities (C-scans, B-scans), or the A-scans
 * (time, amplitude) or spectra (frequency, amplitude) of the domain. The dimensions the view fixes are taken at the
 * cursors; the others span their whole domain.
 */
public class IndexedScan extends AIndexedScan {
	private static final long serialVersionUID = -4404567125209718045L;

	private IInstanceNode<IDomainDefinition> globalDomainDefNode = null;
	private IInstanceNode<IDomainDefinition> limitedDomainDefNode = null;

	public IndexedScan(EIbstTypeView typeView, IIbstViewContext viewContext) {
		super(typeView, viewContext);
	}

	/**
	 * @return the domain of a view: each dimension it fixes at its cursor, the others whole; the views along the
	 *         channels read every channel.
	 */
	public static DomainDefInstanceNode buildDomainDefNode(EIbstTypeView typeView, INodesSupport nodes) {
		// Only dimensions 0 to 3 are mapped, and fixed dimensions of 4 or more are ignored; for
		// example, fixed dimensions {1, 5} give fixed = {false, true, false, false}.
		final boolean[] fixed = new boolean[4];
		for (int d : typeView.getFixedDimensions()) {
			if (d < 4) {
				fixed[d] = true;
			}
		}
		final IROValueNode<EFixedCursorID>[] ids = fixedNodes(fixed);
		// The cursor nodes are taken in the order 2, 3, 0, followed by the cursor of quantity 7;
		// views whose type name contains "Voie" read every channel.
		return new DomainDefInstanceNode(nodes.getCurseurs()[2], nodes.getCurseurs()[3], nodes.getCurseurs()[0], nodes.getQteCurseur(7),
				nodes.getSourceNode(), ids[0], ids[1], ids[2], ids[3]).withAllChannels(typeView.name().contains("Voie"));
	}

	@SuppressWarnings("unchecked")
	private static IROValueNode<EFixedCursorID>[] fixedNodes(boolean[] fixed) {
		// The raw array is needed because Java cannot create generic arrays, hence the unchecked
		// suppression.
		final IROValueNode<EFixedCursorID>[] ids = new IROValueNode[4];
		for (int d = 0; d < 4; d++) {
			ids[d] = new ConstValueNode<EFixedCursorID>(fixed[d] ? EFixedCursorID.CURRENT_VALUE : EFixedCursorID.WHOLE_DOMAIN);
		}
		return ids;
	}

	@Override
	public IInstanceNode<IDomainDefinition> getGlobalDomainDefNode() {
		// Built on first access and cached, so every later caller gets the same node.
		if (globalDomainDefNode == null) {
			globalDomainDefNode = buildDomainDefNode(getTypeView(), getNodesSupport());
		}
		return globalDomainDefNode;
	}

	@Override
	public IInstanceNode<IDomainDefinition> getLimitedDomainDefNode() {
		if (limitedDomainDefNode == null) {
			// Same construction over the limited node support, giving a separate cached node.
			limitedDomainDefNode = buildDomainDefNode(getTypeView(), internalGetLimitedNodesSupport());
		}
		return limitedDomainDefNode;
	}

	@Override
	public GrObj createScan() {
		final int[] q = getAxisQuantities();
		// For the curve, a first axis of 11 turns the signals into spectra and a second axis of 16
		// normalises them; for example, axes (11, 16) give normalised spectra and axes (10, 12)
		// give raw signals.
		if (q[1] == 12 || q[1] == 16) {
			final ACurveScan curve = new ACurveScan(new SignalsNode(getNodesSupport().getSourceNode(), getCurrentDomainDefNode(),
					internalGetSignalFormNode(), q[0] == 11, q[1] == 16), new PolyLineAlgo()) {
			};
			// The curve colour is read once, at creation, from the shared curve colour node; later
			// changes to that node do not reach this curve here.
			curve.setColor(GraphicTools.getInstance().getColorCurveNode().getValue());
			return curve;
		}
		// Any other second quantity gives an image of quantities q[0] and q[1], coloured with the
		// colour tables of the node support.
		return new IndexedScanGrObj(getNodesSupport().getSourceNode(), getCurrentDomainDefNode(), q[0], q[1],
				internalGetSignalFormNode(), getNodesSupport().getTablesCouleurs());
	}

	/** The A-scans of the domain, or their spectra. */
	private static class SignalsNode extends GraphicController.AAccessorNode<PolyLineAlgo.Accessor> {
		private final IInstanceNode<IIBSTSrc> srcNode;
		private final IInstanceNode<IDomainDefinition> domainNode;
		private final IROValueNode<SignalForm> formNode;
		private final boolean spectrum;
		private final boolean normalised;

		SignalsNode(IInstanceNode<IIBSTSrc> srcNode, IInstanceNode<IDomainDefinition> domainNode, IROValueNode<SignalForm> formNode,
				boolean spectrum, boolean normalised) {
			this.srcNode = srcNode;
			this.domainNode = domainNode;
			this.formNode = formNode;
			this.spectrum = spectrum;
			this.normalised = normalised;
			listenTo(srcNode);
			listenTo(domainNode);
			listenTo(formNode);
		}

		@Override
		public PolyLineAlgo.Accessor newInstance() throws InterruptedException {
			// The signals of the whole domain are read with the current signal form, once per
			// instance.
			final IIBSTSrc src = srcNode.getInstance();
			final double[][] lines = Graph1DDataAlgo.signals(src, domainNode.getInstance(), formNode.getValue());
			// The spectrum flag is part of the loop condition, so no line is touched when it is
			// false; otherwise each line is replaced in place by its spectrum, computed with the
			// source's time step.
			for (int i = 0; spectrum && i < lines.length; i++) {
				lines[i] = Graph1DDataAlgo.spectrum(lines[i], src.getDt(), normalised);
			}
			// Unlike the curve nodes of AccessorNodeFactory, the lines are computed when the
			// instance is built; the accessor returns that same array at every call and ignores
			// progress.
			return (IDataProgress progress) -> lines;
		}
	}
}
