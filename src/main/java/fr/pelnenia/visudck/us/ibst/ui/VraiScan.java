/*
 * Builds and maintains the image of a true view. When the second axis quantity differs from 10,
 * the image is a projected scan graphics object built by the factory over the current domain;
 * otherwise it is an indexed scan over the two axis quantities. Whichever image is built takes its
 * opacity from the true scan option node of the current view context, and a listener keeps it in
 * step with that option until releaseResources stops it. The same quantity test chooses the user
 * frame and the ROI quantity contexts. Both domain definition nodes are built lazily once, the
 * limited one over the limited node support.
 */
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.mt.common.filling.FillingProcessor;
import fr.pelnenia.civavisu.us.data.roi.USQtyContextProvider;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.data.axis.IbstAxisHelper;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService.DisplayedData;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.EnvelopeComputerFactoryProvider;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;
import fr.pelnenia.visudck.us.ibst.graph.IndexedScanGrObj;
import fr.pelnenia.visudck.us.ibst.ui_new.SpecimenFrames;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.util.Map;

/**
 * True view: a true C-scan is the projection of the samples of its domain in the specimen plane of its axes; a true
 * B-scan shows the amplitudes of its domain along its quantity and time. Its image has the opacity of the true scan
 * option of its context.
 */
public class VraiScan extends AVraiScan {
	private static final long serialVersionUID = 4336113934412707226L;

	/**
	 * Null until the first call to getGlobalDomainDefNode, then reused for the life of the view.
	 */
	private IInstanceNode<IDomainDefinition> globalDomainDefNode = null;
	private IInstanceNode<IDomainDefinition> limitedDomainDefNode = null;
	/**
	 * Holds the latest image returned by createScan, and is null before the first call; the
	 * listener checks for null, so an option change that comes before any image exists does
	 * nothing.
	 */
	private GrObj image = null;
	/**
	 * Reads the option node again after each transaction instead of taking a value from the event,
	 * so the alpha always matches the node's current value.
	 */
	private final ANodeListener optionListener = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			if (image != null) {
				image.setAlpha(getIbstViewContext().getTrueScanOptionNode().getValue());
			}
		}
	};

	public VraiScan(EIbstTypeView typeView, IIbstViewContext viewContext) {
		super(typeView, viewContext);
	}

	/**
	 * True unless the second axis quantity is 10. createScan, getUserFrame and
	 * populateQtyContextsForRoi all branch on this one test, so the image, its frame and its ROI
	 * contexts always agree on the kind of view.
	 */
	private boolean isInSpecimen() {
		return getAxisQuantities()[1] != 10;
	}

	@Override
	public GrObj createScan() {
		final int[] q = getAxisQuantities();
		final IIbstViewContext ctx = internalGetCurrentViewContext();
		// The specimen branch shows amplitudes over whole signals with kernel-shape filling and an
		// envelope computer for this view type. The indexed branch instead uses q[0] and q[1]
		// directly, with the colour tables of the node support.
		image = isInSpecimen() ? getGrObjFactory().buildScanGrObj(getNodesSupport(), new ValueNode<DisplayedData>(DisplayedData.AMPLITUDE),
				new ValueNode<DataAccessorBuilder.ITERATE_POLICY>(DataAccessorBuilder.ITERATE_POLICY.WHOLE_SIGNAL), internalGetSignalFormNode(),
				ctx.getSeuilAlgoProjNode(), getCurrentDomainDefNode(), getCoordContextNode(), getTypeView(),
				FillingProcessor.FillingAlgo.KERNEL_SHAPE, null, false, EnvelopeComputerFactoryProvider.buildEnvelopeComputerFactory(ctx,
						getTypeView()), null, ctx.getSourceNode(), ctx.getNameTagNode(), getCritereCumulNode())
				: new IndexedScanGrObj(getNodesSupport().getSourceNode(), getCurrentDomainDefNode(), q[0], q[1], internalGetSignalFormNode(),
						getNodesSupport().getTablesCouleurs());
		// Listening starts before the first setAlpha, so any later option change reaches the image
		// field, which each call of createScan replaces.
		optionListener.listenTo(ctx.getTrueScanOptionNode());
		image.setAlpha(ctx.getTrueScanOptionNode().getValue());
		return image;
	}

	@Override
	public RectangularArea getUserFrame() {
		// Specimen views take a frame derived from the view context and the axis quantities; other
		// views keep the inherited frame.
		return isInSpecimen() ? SpecimenFrames.frame(internalGetCurrentViewContext(), getAxisQuantities()) : super.getUserFrame();
	}

	/** The cursors indicate one signal when the view fixes every other dimension. */
	@Override
	public boolean doCursorsIndicateASignal() {
		return getTypeView().isAllFixed();
	}

	@Override
	public IInstanceNode<IDomainDefinition> getGlobalDomainDefNode() {
		// Lazy build over the full node support; later calls return the same node even if the type
		// view changes.
		if (globalDomainDefNode == null) {
			globalDomainDefNode = IndexedScan.buildDomainDefNode(getTypeView(), getNodesSupport());
		}
		return globalDomainDefNode;
	}

	@Override
	public IInstanceNode<IDomainDefinition> getLimitedDomainDefNode() {
		// Same lazy pattern, but built over the limited node support, so this domain follows the
		// limited data.
		if (limitedDomainDefNode == null) {
			limitedDomainDefNode = IndexedScan.buildDomainDefNode(getTypeView(), internalGetLimitedNodesSupport());
		}
		return limitedDomainDefNode;
	}

	@Override
	public void configUI() {
		super.configUI();
		// Runs after the inherited configuration, so the view ends up marked as data limited
		// whatever that configuration set.
		setDataLimited(true);
	}

	@Override
	public void populateQtyContextsForRoi(Map<EIbstAxis, IQtyContext<EIbstAxis>> contexts, IValueNode<? extends IRoiInstance> roiNode) {
		// The axes come from the type view's quantities. Specimen views fill the map with XYZ
		// contexts, while indexed views also pass the fixed dimensions converted to axes.
		final EIbstAxis[] axes = IbstAxisHelper.convertToAxis(getTypeView().getAxisQuantities());
		if (isInSpecimen()) {
			USQtyContextProvider.populateQtyContextMapForXYZRoi(axes, internalGetCurrentViewContext(), getNodesSupport(), roiNode, contexts);
		} else {
			USQtyContextProvider.populateQtyContextMapForIBSTRoi(axes, IbstAxisHelper.convertToAxis(getTypeView().getFixedDimensions()),
					internalGetCurrentViewContext(), getNodesSupport(), roiNode, contexts);
		}
	}

	@Override
	public void releaseResources() {
		// Stops listening before the superclass releases its resources, so no later option change
		// reaches the image.
		optionListener.stopAllListening();
		super.releaseResources();
	}
}
