package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.curseur.serv.ABiStandardCursor;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.core.ui.StdZoomManager;
import fr.pelnenia.civavisu.mt.common.filling.FillingProcessor;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.civavisu.us.ibst.data.FilterNode;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService.DisplayedData;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.DataAccessorNode;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.IEnvelopeComputerFactory;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;
import fr.pelnenia.visudck.us.ibst.graph.ScanGrObj;
import fr.pelnenia.visudck.us.ibst.ui.factories.IBiStandardCursorFactory;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.ConstValueNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Scan with its own zoom manager, cross-hair cursors showing as many cursors as the context's cursor state, and a
 * frame following the grid of the source (and the cursors, for the views along the channels).
 */
public abstract class ABasicScan extends AScan2D {
	private static final long serialVersionUID = 6185318542962318426L;

	protected StdZoomManager stdZoomMgr = new StdZoomManager();

	private ABiStandardCursor cursors = null;

	private static final GrObjFactory GR_OBJ_FACTORY = new GrObjFactory();

	/**
	 * @param userZoomable kept for the callers: every scan can be zoomed by the user
	 */
	public ABasicScan(final EIbstTypeView typeView, final IIbstViewContext viewCtx, final boolean userZoomable) {
		super(typeView, viewCtx);
		setZoomManager(this.stdZoomMgr);
	}

	@Override
	public void configureCursors(final int[] quantities) {
		this.cursors = getCursorFactory().buildCursors(quantities);
		addService(this.cursors, CvViewGroup.CURSOR_GROUP);
		final CursorState state = getIbstViewContext().getCursorStateNode().getValue();
		this.cursors.setCursorCount(state == null ? 1 : state.ordinal());
	}

	@Override
	public void set0Curseur() {
		if (this.cursors != null) {
			this.cursors.setCursorCount(0);
		}
	}

	@Override
	public void set1Curseur() {
		if (this.cursors != null) {
			this.cursors.setCursorCount(1);
		}
	}

	@Override
	public void set2Curseurs() {
		if (this.cursors != null) {
			this.cursors.setCursorCount(2);
		}
	}

	/** The frame follows the grid; along the channels it also follows the index cursors. */
	@Override
	public ABoundListener createBoundListener() {
		return fr.pelnenia.civavisu.core.util.Arrays.contains(getAxisQuantities(), 4) ? new GridAndCursorsBoundListener()
				: new GridBoundListener();
	}

	public GrObjFactory getGrObjFactory() {
		return GR_OBJ_FACTORY;
	}

	/**
	 * Builds the projected images of the specimen views.
	 */
	public static class GrObjFactory {
		/**
		 * @param axis axis of the section of the filter, if any
		 * @param ordered see DataAccessorNode
		 * @param nameTag name of the source, not read
		 */
		public ScanGrObj buildScanGrObj(INodesSupport nodes, IValueNode<DisplayedData> displayedDataNode,
				IValueNode<DataAccessorBuilder.ITERATE_POLICY> iterateNode, IValueNode<SignalForm> signalFormNode,
				IROValueNode<? extends Number> seuilNode, IInstanceNode<IDomainDefinition> domainNode,
				IValueNode<CoordContext> coordContextNode, EIbstTypeView typeView, FillingProcessor.FillingAlgo fillingAlgo,
				EIbstAxis axis, boolean ordered, IEnvelopeComputerFactory envelopeFactory, IInstanceNode<FilterNode.IFilter> filterNode,
				IIBSTSrcNode srcNode, IROValueNode<String> nameTag, IValueNode<AGridAlgo.CritereCumul> critereNode) {
			return new ScanGrObj(nodes, displayedDataNode, DataAccessorNode.buildAccessorNode(srcNode, domainNode, seuilNode,
					nodes.getGainNode(), iterateNode, signalFormNode, envelopeFactory, axis, filterNode, ordered,
					new ConstValueNode<Boolean>(true)), coordContextNode, typeView, fillingAlgo, critereNode);
		}
	}

	/**
	 * Cross-hair cursors at the first and second cursors of the axis quantities.
	 */
	public static class BasicScanBiStandardCursorFactory implements IBiStandardCursorFactory {
		private final INodesSupport nodesSupport;

		public BasicScanBiStandardCursorFactory(final INodesSupport nodesSupport) {
			this.nodesSupport = nodesSupport;
		}

		@Override
		public ABiStandardCursor buildCursors(final int[] xy) {
			return new ABiStandardCursor(this.nodesSupport.getQteCurseur(xy[0]), this.nodesSupport.getQteCurseur(xy[1]),
					this.nodesSupport.getQte2Curseur(xy[0]), this.nodesSupport.getQte2Curseur(xy[1])) {
			};
		}
	}
}
