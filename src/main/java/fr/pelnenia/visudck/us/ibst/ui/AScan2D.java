/*
 * Base class for a two-dimensional scan view. Its constructor wires shared nodes, listeners and
 * services. Subclasses supply the scan graphics, cursors and bound listener through abstract
 * hooks. configUI must run before postConfigUI; together they build the bounds, scan layers, ROI
 * menu, cursors, scales, colour bar and multi-view service in a fixed order. Connection state is
 * held in connectedNode and decides whether the shared view context or a local disconnected copy
 * is current; both node libraries are rebound to it on every change. Two validity proxies add or
 * remove segmentation services, and getRange turns integer quantity codes into axis intervals read
 * from the current source.
 */
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.incubator.ReflectHelper;
import fr.pelnenia.civa.prefs.CivaPreferences;
import fr.pelnenia.civa.util.SmartAssert;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.civavisu.core.graph.GrMulti;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.core.ui.ctbl.AmpDbTickLabelGrObj;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.civavisu.us.data.roi.IbstQtiesGlobalContext;
import fr.pelnenia.civavisu.us.graph.BscanVrai;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.data.axis.IbstAxisHelper;
import fr.pelnenia.civavisu.us.ibst.graph.MultiXXXXRVrai;
import fr.pelnenia.civavisu.us.ibst.graph.MultiXXXXRVraiMoyenne;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.civavisu.us.ibst.roi.session.IbstRoiContextFactory;
import fr.pelnenia.civavisu.us.ibst.session.AIbstViewParam;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewParam;
import fr.pelnenia.civavisu.us.ibst.ui.IIbstView;
import fr.pelnenia.civavisu.us.ibst.ui.IIbstViewVisitor;
import fr.pelnenia.common.util.units.AmplitudeDbUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.common.util.units.MmUnit;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.visudck.core.data.ConnectionStateNode;
import fr.pelnenia.visudck.core.data.EConnectionState;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.contrib.DefaultRenderingMenuContributor;
import fr.pelnenia.visudck.core.graph.roi.contrib.RemoveAllMenuContributor;
import fr.pelnenia.visudck.core.graph.roi.contrib.RoiMenuContributor;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.IRoiCreationAuthorizor;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.RoiGrObjFactory;
import fr.pelnenia.visudck.core.graph.scale.ABasicScaleGrObj;
import fr.pelnenia.visudck.core.ui.ACvMultiViewControl2D;
import fr.pelnenia.visudck.core.ui.AViewControl;
import fr.pelnenia.visudck.core.ui.CtbPanelControle;
import fr.pelnenia.visudck.core.ui.RoiEditorController;
import fr.pelnenia.visudck.core.ui.ToolBoxDescFactory;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.ADecrochageService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AMiseEnFormeService;
import fr.pelnenia.visudck.us.ibst.data.ITrueScanOptionNode;
import fr.pelnenia.visudck.us.ibst.data.roi.scan.IIbstScanConsistencyInfo;
import fr.pelnenia.visudck.us.ibst.data.roi.scan.IbstScanConsistencyInfo;
import fr.pelnenia.visudck.us.ibst.data.seg.SegmentationBooleanProxyNode;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.AmpMeasureOperator;
import fr.pelnenia.visudck.us.ibst.session.DisconnectedViewContext;
import fr.pelnenia.visudck.us.ibst.ui.context.ScanIndexContext;
import fr.pelnenia.visudck.us.ibst.ui.dailog.IbstTrueScanPropertiesEditor;
import fr.pelnenia.visudck.us.ibst.ui.factories.IBiStandardCursorFactory;
import fr.pelnenia.visudck.us.ibst.ui.factories.IScalesFactory;
import fr.pelnenia.visudck.us.ibst.ui.roi.RoiNodeMapController;
import fr.pelnenia.visudck.us.ibst.ui.scales.Ascan2DScalesFactory;
import fr.pelnenia.visudck.us.ibst.ui.serv.ICritereCumulService;
import fr.pelnenia.visudck.us.ibst.ui.serv.contrib.factory.seg.SegmentationEnveloppeService;
import fr.pelnenia.visudck.us.ibst.ui.serv.contrib.factory.seg.SegmentationPtsMaxEnvService;
import fr.pelnenia.visudck.us.ibst.ui.serv.contrib.factory.seg.SegmentationPtsMaxSegService;
import fr.pelnenia.visudck.us.ibst.ui.serv.contrib.factory.seg.SegmentationSegmentService;
import fr.pelnenia.visudck.us.ibst.ui.superposition.IbstScanSuperMgr;
import fr.pelnenia.visudck.us.ibst.ui.support.IAscanFscanNodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.support.NodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.support.UnitNodeAccessor;
import fr.pelnenia.visudck.us.ibst.ui.visitors.IGlobalViewVisitor;
import fr.pelnenia.visudck.us.ibst.ui_new.editor.SpecimenPositionIndexedControlUI;
import fr.pelnenia.visudck.us.ibst.ui_new.editor.timeamplitude.TimeAmplitudeToolboxVisitor;
import fr.pelnenia.visudck.us.tofd.ui.scales.TofdAscan2DScalesFactory;
import fr.pelnenia.xtools.contrib.menu.AMenuContributor;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.contrib.menu.MenuManager;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.RefInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.bln.IBooleanNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.util.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

/**
 * Abstract view that is both the multi-view control and its own IIbstViewVisitor and IIbstView;
 * subclasses must implement createScan, createBoundListener, configureCursors,
 * doCursorsIndicateASignal and populateQtyContextsForRoi.
 */
public abstract class AScan2D extends
		ACvMultiViewControl2D<IGlobalViewVisitor, IIbstRoiContext<? extends IRoiInstance>, IbstScanSuperMgr.GraphInfo>
		implements IIbstView, IIbstViewVisitor {
	private static final long serialVersionUID = 1664128667778812979L;

	/**
	 * Index of the segment entry in validateProxy; used by AdapterListener and the setValidite
	 * methods.
	 */
	public static final int SEGMENT = 0;

	/**
	 * Index of the envelope entry in validateProxy, next to SEGMENT at index 0.
	 */
	public static final int ENVELOPPE = 1;

	private static final Logger LOGGER = Logger.getLogger(AScan2D.class
			.getName());

	private static final Messages ERRORS = new Messages(AScan2D.class,
			"ErrorMessages");

	private static final Messages UI_LABELS = new Messages(AScan2D.class,
			"UiLabels");

	/**
	 * Connected view context given to the constructor; internalGetCurrentViewContext returns it
	 * only while connectedNode is CONNECTED.
	 */
	private final IIbstViewContext viewCtx;

	/**
	 * Built lazily by getScanContext from nodesLibrary and the axis quantities, then reused.
	 */
	private IScanContext scanContext = null;

	/**
	 * Main scan graphic from createScan; it is set by configureScans and released and nulled by
	 * internalClearGraph, like the three layers below.
	 */
	private GrObj scan = null;

	private GrObj segscan = null;

	private GrObj auxscan = null;

	private GrObj caoscan = null;

	/**
	 * Last requested auxiliary blend factor; kept so configureScans can apply it again after the
	 * layers are rebuilt and so setActive can test it.
	 */
	private double auxScanAlpha = 0.0;

	/**
	 * Last requested main-scan opacity; configureScans applies it again after the layers are
	 * rebuilt.
	 */
	private double scanAlpha = 1.0;

	/**
	 * Created by the subclass hook in configureViewBounds; released and nulled in
	 * releaseResources.
	 */
	private ABoundListener boundListener;

	private final EIbstTypeView typeView;

	private final MenuManager<MouseEvent> menuManager;

	/**
	 * Starts at true and is shared: every segmentation proxy wraps it, the amplitude contexts read
	 * it, and setDataLimited writes it.
	 */
	private final IValueNode<Boolean> isLimitedNode = new ValueNode<Boolean>(
			Boolean.valueOf(true));

	// Flags pour le service de segmentation
	private final SegmentationBooleanProxyNode segmentationEnv;

	/**
	 * Proxy for the selected maximum points of envelopes; it is handed to
	 * SegmentationPtsMaxEnvService when the envelope validity becomes true.
	 */
	private final SegmentationBooleanProxyNode segmentationPtsMaxEnv;

	/**
	 * Proxy for the selected maximum points of segments; it is handed to
	 * SegmentationPtsMaxSegService when the segment validity becomes true.
	 */
	private final SegmentationBooleanProxyNode segmentationPtsMaxSeg;

	/**
	 * Proxy for the selected segments; it feeds SegmentationSegmentService and
	 * isSegmentationSegmentServiceSelected.
	 */
	private final SegmentationBooleanProxyNode segmentationSegment;

	/**
	 * Two validity proxies indexed by SEGMENT and ENVELOPPE; AdapterListener listens to both and
	 * switches the matching segmentation services on or off.
	 */
	private final SegmentationBooleanProxyNode[] validateProxy;

	// Axes X et Y
	private ABasicScaleGrObj bottomScale = null;

	/**
	 * Vertical-axis scale built from the second axis quantity; it stays null if the scales factory
	 * returns none.
	 */
	private ABasicScaleGrObj leftScale = null;

	/**
	 * Refreshes both scales when any axis colour node or the shared colour-scale node changes.
	 */
	private final ColorScaleNodeListener colorScaleNodeListener = new ColorScaleNodeListener();

	/**
	 * Reacts to connectedNode by switching the current view context.
	 */
	private final ConnectedNodeListener connectedNodeListener = new ConnectedNodeListener();

	/**
	 * Listens to the two validity proxies and turns their changes into service registration or
	 * removal.
	 */
	private final AScan2D.AdapterListener adapterListener;

	// Couleurs des axes
	private static final GraphicTools gt = GraphicTools.getInstance();

	/**
	 * Text colour of the horizontal axis, looked up from the first axis quantity and
	 * typeView.isTrue().
	 */
	private final IValueNode<Color> colorTextAxis1Node;

	/**
	 * Text colour of the vertical axis, looked up from the second axis quantity.
	 */
	private final IValueNode<Color> colorTextAxis2Node;

	/**
	 * Background colour of the horizontal axis.
	 */
	private final IValueNode<Color> colorBackgroundAxis1Node;

	/**
	 * Background colour of the vertical axis.
	 */
	private final IValueNode<Color> colorBackgroundAxis2Node;

	/**
	 * Disconnected copy of viewCtx; it is built in the constructor and rebuilt each time the
	 * connection state becomes DISCONNECTED.
	 */
	private DisconnectedViewContext localViewContext = null;

	/**
	 * Starts CONNECTED, so viewCtx is the current context until a DISCONNECTED value arrives.
	 */
	private final ConnectionStateNode connectedNode = new ConnectionStateNode(
			EConnectionState.CONNECTED);

	/**
	 * Node support bound to whichever context is current; getNodesSupport and
	 * internalGetNodesSupport both return it.
	 */
	private final NodesSupport nodesLibrary;

	/**
	 * Node support bound to the limited view of the current context.
	 */
	private final NodesSupport limitedNodesLibrary;

	/**
	 * GrMulti service registered by configureMultiService; kept so the next call can remove it
	 * first.
	 */
	private GrMulti<IIbstViewParam> currentGrMulti = null;

	private final ViewContextMenuContributor menuContributor = new ViewContextMenuContributor();

	private IScalesFactory scalesFactory = null;

	private IBiStandardCursorFactory cursorFactory = null;

	/**
	 * Accumulation criterion read and written through CritereCumulService; it starts at MAX_AMP.
	 */
	private final IValueNode<AGridAlgo.CritereCumul> critereCumulNode = new ValueNode<AGridAlgo.CritereCumul>(
			AGridAlgo.CritereCumul.MAX_AMP);

	/**
	 * Created on first use by internalGetCurrentDomainDefNode; its reference switches between the
	 * global and the limited domain definition.
	 */
	private RefInstanceNode<IDomainDefinition> refDomainDefinitionNode = null;

	private RoiNodeMapController roiNodeController = null;

	/**
	 * Signal form selected through MiseEnFormeService; it starts at HF.
	 */
	private final IValueNode<SignalForm> signalFormNode;

	/**
	 * Cache filled on the first getAmplitudeContext call and never rebuilt afterwards.
	 */
	private AmplitudeContext[] amplitudeContexts = null;

	/**
	 * Returns the cached pair of amplitude contexts and builds it on the first call.
	 */
	public AmplitudeContext[] getAmplitudeContext() {
		if (amplitudeContexts == null) {
			amplitudeContexts = buildAmplitudeContexts();
		}
		return amplitudeContexts;
	}

	/**
	 * Both contexts share the signal form, limited flag and node libraries and differ only in the
	 * last flag, false at index 0 and true at index 1. A caller can use a fresh pair here without
	 * touching the cache.
	 */
	public AmplitudeContext[] buildAmplitudeContexts() {
		AmplitudeContext signalOnly = AmplitudeContext.build(signalFormNode,
				isLimitedNode, internalGetNodesSupport(),
				internalGetLimitedNodesSupport(), false, false);
		AmplitudeContext enveloppe = AmplitudeContext.build(signalFormNode,
				isLimitedNode, internalGetNodesSupport(),
				internalGetLimitedNodesSupport(), false, true);
		return new AmplitudeContext[] { signalOnly, enveloppe };
	}

	/**
	 * Double dispatch: the visitor receives this view through its visitScan2D entry.
	 */
	public void accept(final IGlobalViewVisitor visitor) {
		visitor.visitScan2D(this);
	}

	/**
	 * The view serves as its own ROI creation authorizor; internalGetAuthorizedRoiTypes below
	 * decides which shapes it allows.
	 */
	public IRoiCreationAuthorizor getRoiAuthorizor() {
		return this;
	}

	/**
	 * Overrides the default factory. It only takes effect if called before configUI, because
	 * configureScales reads the factory once and asserts the scales were not built yet.
	 */
	public final void customizeScalesFactory(
			final IScalesFactory _scalesFactory) {
		this.scalesFactory = _scalesFactory;
	}

	/**
	 * Lazily falls back to internalGetScaleFactory, which picks the factory from the source model.
	 */
	public final IScalesFactory getScalesFactory() {
		if (this.scalesFactory == null) {
			this.scalesFactory = this.internalGetScaleFactory();
		}
		return this.scalesFactory;
	}

	/**
	 * Overrides the cursor factory; getCursorFactory uses the default only while this stays null.
	 */
	public final void customizeCursorFactory(
			final IBiStandardCursorFactory _cursorFactory) {
		this.cursorFactory = _cursorFactory;
	}

	/**
	 * Lazy: buildScanContext runs once and its result is reused, even if the connection state
	 * changes later.
	 */
	public final IScanContext getScanContext() {
		if (this.scanContext == null) {
			this.scanContext = this.buildScanContext();
		}
		return this.scanContext;
	}

	/**
	 * Index context over nodesLibrary; since nodesLibrary is rebound rather than replaced, it
	 * follows connection changes.
	 */
	public IScanContext buildScanContext() {
		return new ScanIndexContext(nodesLibrary, this.getAxisQuantities());
	}

	/**
	 * Lazy default from internalGetBiStandardCursorFactory unless customizeCursorFactory set one.
	 */
	public IBiStandardCursorFactory getCursorFactory() {
		if (this.cursorFactory == null) {
			this.cursorFactory = internalGetBiStandardCursorFactory();
		}
		return this.cursorFactory;
	}

	/**
	 * Default cursor factory built on the current node support.
	 */
	public IBiStandardCursorFactory internalGetBiStandardCursorFactory() {
		return new ABasicScan.BasicScanBiStandardCursorFactory(
				this.internalGetNodesSupport());
	}

	/**
	 * Menu contributor that delegates every lookup to the menu manager taken from the view
	 * context, so keys and actions come from there.
	 */
	private class ViewContextMenuContributor extends
			AMenuContributor<MouseEvent> {

		@Override
		public IMenuAction[] getMenuActions(final String menuKey,
				final MouseEvent context) {
			return AScan2D.this.menuManager.getMenuActions(menuKey, context);
		}

		@Override
		public String[] getMenuKeys() {
			return AScan2D.this.menuManager.getMenuKeys();
		}
	}

	/**
	 * Two-phase listener. handlePropertyChangeEvent only records which validity proxy fired, and
	 * postProcessTransaction acts once per transaction, so several changes within one transaction
	 * cause a single add or remove.
	 */
	private class AdapterListener extends ANodeListener {
		private boolean enveloppeNotify = false;

		private boolean segmentNotify = false;

		@Override
		public void handlePropertyChangeEvent(
				final PropertyChangeEvent evt) {
			// Events are matched by identity against the proxy instances; events from other
			// sources only reach the base handling.
			if (evt.getSource() == AScan2D.this.validateProxy[ENVELOPPE]) {
				enveloppeNotify = true;
			} else if (evt.getSource() == AScan2D.this.validateProxy[SEGMENT]) {
				segmentNotify = true;
			}
			// The event is still forwarded to the base listener after the flags are set.
			super.handlePropertyChangeEvent(evt);
		}

		@Override
		public void postProcessTransaction()
				throws UnavailableInstanceException, InterruptedException {
			// The flag is cleared before the value is read, so a null value or an exception thrown
			// later still consumes the notification.
			if (enveloppeNotify) {
				enveloppeNotify = false;

				// A null proxy value changes nothing; the envelope services keep their current
				// registration.
				if (AScan2D.this.validateProxy[ENVELOPPE].getValue() != null) {
					if (AScan2D.this.validateProxy[ENVELOPPE].getValue()
							.booleanValue()) {
						// True value: new envelope and maximum-point services are created on the
						// envelope-side selection proxies.
						final SegmentationEnveloppeService segEnv = new SegmentationEnveloppeService(
								AScan2D.this.segmentationEnv);

						final SegmentationPtsMaxEnvService segPts = new SegmentationPtsMaxEnvService(
								AScan2D.this.segmentationPtsMaxEnv);

						// Each service is registered both on this view and on the service
						// contributor; the removal branch below undoes both, so the two registries
						// stay in step.
						AScan2D.this.addService(
								SegmentationEnveloppeService.class, segEnv);

						AScan2D.this.addService(
								SegmentationPtsMaxEnvService.class, segPts);

						AScan2D.this.getServiceContributor().addService(
								SegmentationEnveloppeService.class, segEnv);

						AScan2D.this.getServiceContributor().addService(
								SegmentationPtsMaxEnvService.class, segPts);
					} else {
						// False value: both envelope services are removed from the view and from
						// the contributor by class key.
						AScan2D.this
								.removeService(SegmentationEnveloppeService.class);

						AScan2D.this
								.removeService(SegmentationPtsMaxEnvService.class);

						AScan2D.this.getServiceContributor().removeService(
								SegmentationEnveloppeService.class);

						AScan2D.this.getServiceContributor().removeService(
								SegmentationPtsMaxEnvService.class);

					}
				}
			}

			// Same pattern for the segment proxy, with the segment-side services and selection
			// proxies.
			if (segmentNotify) {
				segmentNotify = false;

				// A null segment validity leaves the segment services as they are.
				if (AScan2D.this.validateProxy[SEGMENT].getValue() != null) {
					if (AScan2D.this.validateProxy[SEGMENT].getValue()
							.booleanValue()) {
						// True value: the maximum-point and segment services are created on the
						// segment-side proxies.
						final SegmentationPtsMaxSegService segPts = new SegmentationPtsMaxSegService(
								AScan2D.this.segmentationPtsMaxSeg);

						final SegmentationSegmentService segService = new SegmentationSegmentService(
								AScan2D.this.segmentationSegment);

						AScan2D.this.addService(
								SegmentationPtsMaxSegService.class, segPts);

						AScan2D.this.addService(
								SegmentationSegmentService.class, segService);

						AScan2D.this.getServiceContributor().addService(
								SegmentationPtsMaxSegService.class, segPts);

						AScan2D.this.getServiceContributor().addService(
								SegmentationSegmentService.class, segService);

					} else {
						// False value: both segment services are removed from the view and from
						// the contributor by class key.
						AScan2D.this
								.removeService(SegmentationPtsMaxSegService.class);
						AScan2D.this
								.removeService(SegmentationSegmentService.class);

						AScan2D.this.getServiceContributor().removeService(
								SegmentationPtsMaxSegService.class);

						AScan2D.this.getServiceContributor().removeService(
								SegmentationSegmentService.class);
					}
				}
			}
		}
	}

	/**
	 * Reapplies background and text colours from the axis nodes and the shared label colour to
	 * whichever scales exist, once per transaction.
	 */
	private class ColorScaleNodeListener extends ANodeListener {

		@Override
		public void postProcessTransaction()
				throws UnavailableInstanceException, InterruptedException {
			// The scales are null until configureScales runs, so colour changes before that are
			// skipped.
			if (null != AScan2D.this.bottomScale) {
				AScan2D.this.bottomScale
						.setBackgroundColor(AScan2D.this.colorBackgroundAxis1Node
								.getValue());
				AScan2D.this.bottomScale
						.setTextColor(AScan2D.this.colorTextAxis1Node
								.getValue());
				AScan2D.this.bottomScale.setLabelColor(gt.getValueColorScale());
			}
			if (null != AScan2D.this.leftScale) {
				AScan2D.this.leftScale
						.setBackgroundColor(AScan2D.this.colorBackgroundAxis2Node
								.getValue());
				AScan2D.this.leftScale
						.setTextColor(AScan2D.this.colorTextAxis2Node
								.getValue());
				AScan2D.this.leftScale.setLabelColor(gt.getValueColorScale());
			}
		}
	}

	/**
	 * Applies the connectedNode value once its transaction completes.
	 */
	private class ConnectedNodeListener extends ANodeListener {

		@Override
		public void postProcessTransaction()
				throws UnavailableInstanceException, InterruptedException {
			// Passes the new state on, which rebinds both node libraries to the current context.
			AScan2D.this
					.internalSetConnectedSource(AScan2D.this.connectedNode
							.getValue());
		}
	}

	/**
	 * Colored view by default: the colour tables and amplitude unit of the context are passed to
	 * the base control.
	 */
	public AScan2D(final EIbstTypeView typeView, final IIbstViewContext viewCtx) {
		this(typeView, viewCtx, true);
	}

	/**
	 * When colored is false the base control gets null colour tables and unit node. The end of
	 * this constructor still sets both from nodesLibrary.
	 */
	public AScan2D(final EIbstTypeView typeView,
			final IIbstViewContext viewCtx, final boolean colored) {
		super(colored ? viewCtx.getTablesCouleurs() : null,
				colored ? viewCtx.getAmpUnitNode() : null, viewCtx
						.getCursorStateNode());

		// Listeners are created before anything subscribes them further down.
		this.adapterListener = new AdapterListener();
		this.viewCtx = viewCtx;
		this.typeView = typeView;
		this.menuManager = viewCtx.getMenuContributor();

		// Each selection proxy wraps the shared isLimitedNode, so setDataLimited affects all of
		// them at once.
		this.segmentationEnv = new SegmentationBooleanProxyNode(isLimitedNode);
		this.segmentationPtsMaxEnv = new SegmentationBooleanProxyNode(
				isLimitedNode);
		this.segmentationPtsMaxSeg = new SegmentationBooleanProxyNode(
				isLimitedNode);
		this.segmentationSegment = new SegmentationBooleanProxyNode(
				isLimitedNode);
		// Array order must match the constants: index 0 is SEGMENT and index 1 is ENVELOPPE.
		this.validateProxy = new SegmentationBooleanProxyNode[] {
				new SegmentationBooleanProxyNode(isLimitedNode),
				new SegmentationBooleanProxyNode(isLimitedNode) };

		// Both libraries start bound to the connected context; internalSetConnectedSource rebinds
		// them later.
		this.nodesLibrary = NodesSupport.build(this.viewCtx);
		this.limitedNodesLibrary = NodesSupport.build(this.viewCtx
				.getLimitedViewContext());

		this.addMenuHandler(this.menuContributor);

		// quantities[0] is the horizontal axis and quantities[1] the vertical one, as
		// configureScales also assumes; each colour node is keyed by quantity and by
		// typeView.isTrue().
		final int[] quantities = typeView.getAxisQuantities();
		this.colorBackgroundAxis1Node = gt
				.getColorNode(ColorNodeHelper.getBackgroundColorNodeKey(
						quantities[0], typeView.isTrue()));
		this.colorBackgroundAxis2Node = gt
				.getColorNode(ColorNodeHelper.getBackgroundColorNodeKey(
						quantities[1], typeView.isTrue()));
		this.colorTextAxis1Node = gt.getColorNode(ColorNodeHelper
				.getTextColorNodeKey(quantities[0], typeView.isTrue()));
		this.colorTextAxis2Node = gt.getColorNode(ColorNodeHelper
				.getTextColorNodeKey(quantities[1], typeView.isTrue()));
		// Abonnement des nodes des couleurs des axes.
		this.colorScaleNodeListener.listenTo(this.colorBackgroundAxis1Node);
		// Every subscription made here is cancelled in releaseResources, so the two lists must
		// stay in step.
		this.colorScaleNodeListener.listenTo(this.colorBackgroundAxis2Node);
		this.colorScaleNodeListener.listenTo(this.colorTextAxis1Node);
		this.colorScaleNodeListener.listenTo(this.colorTextAxis2Node);
		// The shared colour-scale node is also watched because every scale takes its label colour
		// from it.
		this.colorScaleNodeListener.listenTo(gt.getColorScaleNode());

		// A connection change triggers ConnectedNodeListener and then internalSetConnectedSource.
		this.connectedNodeListener.listenTo(this.connectedNode);
		// Only the two validity proxies drive AdapterListener; the selection proxies are read when
		// the services are built.
		this.adapterListener.listenTo(this.validateProxy[SEGMENT]);
		this.adapterListener.listenTo(this.validateProxy[ENVELOPPE]);

		// Disconnected copy is built up front so it is never null when the connection state flips.
		this.localViewContext = DisconnectedViewContext.build(viewCtx);
		// The disconnected copy must share the same source node as viewCtx; any other case is
		// asserted as unsupported.
		SmartAssert
				.isTrue(this.viewCtx.getSourceNode() == this.localViewContext
						.getSourceNode(), "Différence non gérée");

		// The node must exist before MiseEnFormeService wraps it just below.
		this.signalFormNode = new ValueNode<SignalForm>(SignalForm.HF);

		// Signal-form service: its accepted and enabled lists and its change hook come from
		// overridable methods of this view.
		final MiseEnFormeService miseEnFormeService = new MiseEnFormeService(
				signalFormNode);
		this.addService(AMiseEnFormeService.class, miseEnFormeService);

		final DecrochageService decrochageService = new DecrochageService();
		this.addService(ADecrochageService.class, decrochageService);

		// Registered only on this view, while the disconnection and formatting services below are
		// also published through the service contributor.
		this.addService(ICritereCumulService.class,
				new CritereCumulService());
		
		// The contributor copies mirror the local registrations of the disconnection and
		// formatting services.
		this.getServiceContributor().addService(ADecrochageService.class,
				decrochageService);
		this.getServiceContributor().addService(AMiseEnFormeService.class,
				miseEnFormeService);

		// Colour map and reference unit are set from nodesLibrary whatever the colored flag was.
		this.setRampColorMapNode(this.nodesLibrary.getTablesCouleurs());
		this.setRefUnitNode(this.nodesLibrary.getAmpUnitNode());
	}

	/**
	 * Returns the connected context even while disconnected; internalGetCurrentViewContext returns
	 * the one in use.
	 */
	public final IIbstViewContext getIbstViewContext() {
		return this.viewCtx;
	}

	/**
	 * Same connected context as getIbstViewContext.
	 */
	public final IIbstViewContext getIbstViewContextForExt() {
		return this.viewCtx;
	}

	/**
	 * Order matters: the domain reference and the view bounds are set before the scans are
	 * created, and the ROI menu, cursors, scales, multi-view hook and colour bar follow.
	 */
	@Override
	public void configUI() {
		super.configUI();
		// The base getGlobalDomainDefNode and getLimitedDomainDefNode throw
		// UnsupportedOperationException, so a subclass must override the one chosen here by the
		// current limited flag.
		internalGetCurrentDomainDefNode()
				.setReferenceNode(
						isLimited() ? getLimitedDomainDefNode()
								: getGlobalDomainDefNode());
		final int[] quantities = getAxisQuantities();
		// The bound listener is created and its first frame pushed before any scan graphic is
		// added.
		configureViewBounds();
		configureScans();
		// Adds a remove-all entry to the ROI graphics menu, tied to the connected context.
		internalGetRoiGrObjManager().addMenuContributor(
				new RemoveAllMenuContributor(internalGetRoiGrObjManager(),
						getIbstViewContextForExt()));

		// Cursors and scales use the same quantity pair read once above.
		configureCursors(quantities);
		configureScales(quantities);
		configureMultiView();
		configureColorBar();
	}

	/**
	 * The multi-view service is registered before the base post-configuration runs.
	 */
	@Override
	public void postConfigUI() {
		configureMultiService();
		super.postConfigUI();
	}

	/**
	 * Adds amplitude tick labels to the colour bar at -3 and -6 in amplitude dB, turned into raw
	 * values by TickNode.
	 */
	@SuppressWarnings("synthetic-access")
	private void configureColorBar() {
		// Ticks follow the reference unit node and the source node of the current node support.
		this.getRampColorPanel().addGraphic(
				new AmpDbTickLabelGrObj(this.getRefUnitNode(),
						new TickNode(this.internalGetNodesSupport()
								.getSourceNode(), new int[] { -3, -6 })));
	}

	/**
	 * Read-only value node that converts fixed dB tick positions into raw amplitudes using the
	 * amplitude reference of the current source.
	 */
	private static class TickNode extends ValueNode<double[]> {
		private final IInstanceNode<IIBSTSrc> srcNode;

		/**
		 * dB tick positions given at construction, in the order they are reported.
		 */
		private final int[] TICK;

		/**
		 * The value starts cancelled and listens to the source, so it becomes available only after
		 * a transaction with a valid source.
		 */
		public TickNode(final IInstanceNode<IIBSTSrc> src, final int[] ticks) {
			this.srcNode = src;
			this.TICK = ticks;
			this.listenTo(src);
			this.cancelInstance();
		}

		@Override
		public boolean isSettable() {
			return false;
		}

		/**
		 * Only a SignalDataChange event invalidates the ticks; other source events pass straight
		 * to base handling.
		 */
		@Override
		public void handlePropertyChangeEvent(final PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("SignalDataChange")) {
				this.cancelInstance();
			}
			super.handlePropertyChangeEvent(evt);
		}

		/**
		 * For each tick, AmplitudeDbUnit.getRaw turns the dB value into a raw value relative to
		 * getAmpReference; with {-3, -6} two values come out in that order. An invalid source
		 * leaves the node cancelled.
		 */
		public void postProcessTransaction() throws UnavailableValueException,
				InterruptedException {
			if (this.srcNode.isValid()) {
				final AmplitudeDbUnit unit = new AmplitudeDbUnit(
						this.srcNode.getInstance().getAmpReference());

				final double[] currentTicks = new double[this.TICK.length];

				for (int i = 0; i < currentTicks.length; i++) {
					currentTicks[i] = unit.getRaw(this.TICK[i]);
				}

				this.changeCurrentValue(currentTicks);
			}
		}
	}

	/**
	 * Hook called by configUI after the scales are built; empty here.
	 */
	public void configureMultiView() {
		// Nothing to do.
	}
	
	/**
	 * The subclass builds the listener; initFrame then sets the initial external user bounds.
	 */
	private void configureViewBounds() {
		boundListener = createBoundListener();
		boundListener.initFrame();
	}

	/**
	 * Null until configUI and again after releaseResources.
	 */
	public final ABoundListener internalGetBoundListener() {
		return boundListener;
	}

	/**
	 * Layers are added in this order: auxiliary, main, overlay, segmentation.
	 */
	private void configureScans() {
		auxscan = createAuxScan();
		if (auxscan != null) {
			addGraphic(auxscan);
		}

		scan = createScan();
		if (scan != null) {
			addGraphic(scan);
		} else {
			// A null main scan stops here, so the overlay and segmentation layers are not built
			// and the stored alphas are not applied.
			assert false;
			return;
		}

		caoscan = createCaoScan();
		if (caoscan != null) {
			addGraphic(caoscan);
		}

		// The segmentation layer is built only when the preference flag is on, and updateAlpha
		// acts only when it exists.
		if (CivaPreferences.getScanWithSegmentation()) {
			segscan = createSegScan();
			if (segscan != null) {
				addGraphic(segscan);
			}
		}

		// Reapplies the stored blend values to the freshly created layers.
		updateAlphaAux(auxScanAlpha);
		updateAlpha(scanAlpha);
	}

	/**
	 * Replaces any earlier GrMulti, so calling postConfigUI again keeps a single instance.
	 */
	private void configureMultiService() {
		if (null != this.currentGrMulti) {
			this.removeService(this.currentGrMulti);
		}
		// The multi-view service runs on the service set of the current context and describes the
		// view through an anonymous parameter object.
		this.addService(this.currentGrMulti = new GrMulti<IIbstViewParam>(
				this.internalGetCurrentViewContext().getServiceSet(),
				new AIbstViewParam() {

					public int[] getAxisQuantities() {
						return AScan2D.this.getAxisQuantities();
					}

					public EIbstTypeView getIbstTypeView() {
						return typeView;
					}

					// Returns this view cast to clazz when it is an instance of it, null
					// otherwise; a null clazz throws IllegalArgumentException.
					@SuppressWarnings("unchecked")
					public <T> T getThis(final Class<T> clazz) {
						if (clazz == null) {
							throw new IllegalArgumentException(
									"clazz can't be null.");
						}

						if (ReflectHelper.isInstanceOf(AScan2D.this, clazz)) {
							return clazz.cast(AScan2D.this);
						}
						return null;
					}

					// The consistency info is built from this view each time it is asked for.
					public IIbstScanConsistencyInfo buildIbstScanConsistencyInfo() {
						return IbstScanConsistencyInfo.build(AScan2D.this);
					}

				}));
	}

	/**
	 * Called by configUI with the axis quantity pair, before the scales are built.
	 */
	public abstract void configureCursors(final int[] quantities);

	public abstract boolean doCursorsIndicateASignal();

	/**
	 * Meant to run once per build: both scales must still be null, which SmartAssert checks.
	 */
	private void configureScales(final int[] quantities) {
		SmartAssert.isNull(this.bottomScale);
		SmartAssert.isNull(this.leftScale);

		// Horizontal scale from quantities[0], vertical from quantities[1]; a factory may return
		// null for either.
		this.bottomScale = this.getScalesFactory().buildScaleAxisH(
				quantities[0]);
		this.leftScale = this.getScalesFactory()
				.buildScaleAxisV(quantities[1]);

		// New scales get their colours immediately; ColorScaleNodeListener keeps them up to date
		// afterwards.
		if (null != this.bottomScale) {
			this.bottomScale
					.setBackgroundColor(this.colorBackgroundAxis1Node
							.getValue());
			this.bottomScale
					.setTextColor(this.colorTextAxis1Node.getValue());
			this.bottomScale.setLabelColor(gt.getValueColorScale());
			// Scales join the cursor group of view services.
			this.addService(this.bottomScale, CvViewGroup.CURSOR_GROUP);
		}
		if (null != this.leftScale) {
			this.leftScale
					.setBackgroundColor(this.colorBackgroundAxis2Node
							.getValue());
			this.leftScale
					.setTextColor(this.colorTextAxis2Node.getValue());
			this.leftScale.setLabelColor(gt.getValueColorScale());
			this.addService(this.leftScale, CvViewGroup.CURSOR_GROUP);
		}
	}

	/**
	 * Without a segmentation layer, the main and auxiliary scans cross-fade along square-root
	 * curves. With alphaAux 0.25 the main scan gets sqrt(0.75) ≈ 0.866 and the auxiliary gets 0.5.
	 * The auxiliary layer is switched off at 0.01 and below.
	 */
	private void updateAlphaAux(final double alphaAux) {
		this.auxScanAlpha = alphaAux;
		// When a segmentation layer exists the main scan alpha is left to updateAlpha instead.
		if (this.scan != null && this.auxscan != null
				&& this.segscan == null) {
			this.scan.setAlpha(Math.pow(1.0 - alphaAux, 0.5));
		}
		if (this.auxscan != null) {
			this.auxscan.setAlpha(Math.pow(alphaAux, 0.5));
			this.auxscan.setActive(alphaAux > 0.01);
		}
		this.repaint();
	}

	/**
	 * Applies only when a segmentation layer exists: alpha 0.25 gives the main scan sqrt(0.25) =
	 * 0.5, and 0.01 or below deactivates it.
	 */
	private void updateAlpha(final double alpha) {
		this.scanAlpha = alpha;
		if (this.scan != null && this.segscan != null) {
			this.scan.setAlpha(Math.pow(alpha, 0.5));
			this.scan.setActive(alpha > 0.01);
		}
		this.repaint();
	}

	/**
	 * Must return a non-null graphic; configureScans asserts on null and stops building layers.
	 */
	public abstract GrObj createScan();

	/**
	 * Optional layer hooks: returning null, the default, skips the layer.
	 */
	public GrObj createAuxScan() {
		return null;
	}

	public GrObj createSegScan() {
		return null;
	}

	public GrObj createCaoScan() {
		return null;
	}

	/**
	 * Pair of axis quantity codes from the view type; index 0 is horizontal and index 1 vertical.
	 */
	public int[] getAxisQuantities() {
		return typeView.getAxisQuantities();
	}

	public int[] getFixedDimensions() {
		return typeView.getFixedDimensions();
	}

	/**
	 * Measurements always use the default millimetre unit node.
	 */
	@Override
	public final IUnitNode getUnitNodeForMeasurement() {
		return MmUnit.getDefaultNode();
	}

	/**
	 * External bounds come from the connected context for this view's axis pair.
	 */
	@Override
	public IROValueNode<RectangularArea> getExternalBoundsNode() {
		return getIbstViewContext().getExternalBoundsNode(getAxisQuantities());
	}

	public IValueNode<AGridAlgo.CritereCumul> getCritereCumulNode() {
		return critereCumulNode;
	}

	/**
	 * Picks the slider label from the runtime type of the auxiliary layer; a null or any other
	 * type gets the bkgImage label.
	 */
	public String getAuxLabel() {
		if (this.auxscan instanceof MultiXXXXRVrai
				|| this.auxscan instanceof MultiXXXXRVraiMoyenne) {
			return UI_LABELS.getString("cumulSlider");
		}
		if (this.auxscan instanceof BscanVrai) {
			return UI_LABELS.getString("imageSlider");
		}
		return UI_LABELS.getString("bkgImage");
	}

	/**
	 * Subclass hook that creates the listener used for the view bounds; configureViewBounds calls
	 * initFrame on it right away.
	 */
	public abstract ABoundListener createBoundListener();

	/**
	 * Undoes the constructor subscriptions one for one, then releases the bound listener, menu
	 * handler and ROI controller.
	 */
	@Override
	public void releaseResources() {
		super.releaseResources();
		// release node listeners
		this.colorScaleNodeListener
				.stopListening(this.colorBackgroundAxis1Node);
		this.colorScaleNodeListener
				.stopListening(this.colorBackgroundAxis2Node);
		this.colorScaleNodeListener.stopListening(this.colorTextAxis1Node);
		this.colorScaleNodeListener.stopListening(this.colorTextAxis2Node);
		this.colorScaleNodeListener.stopListening(gt.getColorScaleNode());
		this.connectedNodeListener.stopListening(this.connectedNode);
		this.adapterListener.stopListening(this.validateProxy[SEGMENT]);
		this.adapterListener.stopListening(this.validateProxy[ENVELOPPE]);

		// Nulled after release so a second call does not release it again.
		if (boundListener != null) {
			boundListener.releaseResources();
			boundListener = null;
		}
		this.removeMenuHandler(this.menuContributor);

		// The controller exists only after configureRoiNodeController; it is closed and the field
		// cleared.
		if (null != this.roiNodeController) {
			this.roiNodeController.close();
		}
		this.roiNodeController = null;
	}

	/**
	 * Each layer is released, removed from the graph, detached from its transferable and nulled,
	 * so configureScans can build a new set.
	 */
	@Override
	public void internalClearGraph() {
		super.internalClearGraph();

		if (null != this.scan) {
			this.scan.releaseResources();
			this.removeGraphic(this.scan);
			this.scan.setGraphTransferable(null);
			this.scan = null;
		}

		if (null != this.auxscan) {
			this.auxscan.releaseResources();
			this.removeGraphic(this.auxscan);
			this.auxscan.setGraphTransferable(null);
			this.auxscan = null;
		}

		if (null != this.caoscan) {
			this.caoscan.releaseResources();
			this.removeGraphic(this.caoscan);
			this.caoscan.setGraphTransferable(null);
			this.caoscan = null;
		}

		if (null != this.segscan) {
			this.segscan.releaseResources();
			this.removeGraphic(this.segscan);
			this.segscan.setGraphTransferable(null);
			this.segscan = null;
		}

		// On libère les échelles
		if (null != this.bottomScale) {
			this.bottomScale.releaseResources();
			this.removeGraphic(this.bottomScale);
		}
		if (null != this.leftScale) {
			this.leftScale.releaseResources();
			this.removeGraphic(this.leftScale);
		}
	}

	/**
	 * The auxiliary layer stays inactive while its blend value is 0.01 or lower, the same
	 * threshold as in updateAlphaAux.
	 */
	public final void setActive(boolean active) {
		if (this.scan != null)
			this.scan.setActive(active);

		if (this.auxscan != null)
			this.auxscan.setActive(active && this.auxScanAlpha > 0.01);

		if (this.caoscan != null)
			this.caoscan.setActive(active);

		if (this.segscan != null)
			this.segscan.setActive(active);
	}

	/**
	 * Contract for bound listeners: initFrame sets the first frame and releaseResources drops
	 * their subscriptions.
	 */
	protected abstract class ABoundListener extends ANodeListener {
		public ABoundListener() {
		}

		public abstract void releaseResources();

		public abstract void initFrame();
	}

	/**
	 * Maps an axis quantity code to a min and max read from the current source, or to fixed values
	 * for a few codes. A data-access failure is logged and gives null, while an unknown code
	 * throws UnsupportedOperationException, which is not caught here.
	 */
	public final Interval getRange(final int q) {
		Interval bounds;

		try {
			final IIBSTSrc src = this.internalGetCurrentViewContext()
					.getSourceNode().getInstance();

			double max;
			double min;

			switch (q) {
			// If getTpsMin equals getTpsMax the upper end grows by 1e-6: both at 5 gives [5,
			// 5.000001], so the interval never has zero width.
			case 10:
				min = src.getTpsMin();
				max = src.getTpsMax();

				if (min == max) {
					max = max + 1.0E-6;
				}
				break;
			// Upper end is 0.5 divided by getDt: a getDt of 0.01 gives [0, 50].
			case 11:
				min = 0.0;
				max = 0.5 / src.getDt();
				break;
			// Inclusive count range: first number 1 with 100 entries gives [1, 100].
			case 3:
				min = src.getFirstTirNum();
				max = min + src.getNbTir() - 1;
				break;
			// Infinite or NaN depth bounds fall back to [-1, 1].
			case 23:
				min = src.getUserBoundsReference().getDepthMin();
				max = src.getUserBoundsReference().getDepthMax();
				if (Double.isInfinite(min) || Double.isInfinite(max)
						|| Double.isNaN(min) || Double.isNaN(max)) {
					min = -1.0;
					max = 1.0;
				}
				break;
			case 21:
				min = src.getTpsMin();
				max = src.getTpsMax();
				break;
			// Fixed range with a 0.05 margin on each side of [0, 1].
			case 16:
				min = -0.05;
				max = 1.05;
				break;
			// Same inclusive count form as code 3, using the sequence first number and count.
			case 2:
				min = src.getFirstSequenceNum();
				max = min + src.getNbSequence() - 1;
				break;

			// Channel index range: each of the four cursor nodes, if present, supplies its index,
			// and otherwise the first number from the source is used. With 8 channels at that
			// position the result is [0, 7].
			case 4:
				final IIntegerNode[] cursors = this.getNodesSupport()
						.getCurseurs();
				int li;
				int ra;
				int can;
				int seq;

				li = cursors[0] != null ? cursors[0].getValue()
						.intValue() : src.getFirstLigneNum();

				ra = cursors[1] != null ? cursors[1].getValue()
						.intValue() : src.getFirstRafaleNum(li);

				seq = cursors[2] != null ? cursors[2].getValue()
						.intValue() : src.getFirstSequenceNum();

				can = cursors[3] != null ? cursors[3].getValue()
						.intValue() : src.getFirstTirNum();
				min = 0;
				max = src.getNbVoies(li, ra, seq, can) - 1;
				break;

			// min is |dyn| and max is -|dyn|: a value of -20 or 20 gives min 20 and max -20.
			case 12:
				final double dyn = this.getNodesSupport()
						.getDynamiqueNode().getValue().doubleValue();
				max = -Math.abs(dyn);
				min = Math.abs(dyn);
				break;

			// min is the absolute amplitude reference and max is 0.
			case 13:
				min = Math.abs(src.getAmpReference());
				max = 0.0;
				break;

			// Increment and scan bounds are taken from the source as they are.
			case 6:
				min = src.getIncrementMin();
				max = src.getIncrementMax();
				break;

			case 7:
				min = src.getBalayageMin();
				max = src.getBalayageMax();
				break;

			default:
				throw new UnsupportedOperationException();
			}
			bounds = new Interval(min, max);
		} catch (UnavailableInstanceException e) {
			LOGGER.log(Level.SEVERE, ERRORS.getString("errDataAccess"), e);
			bounds = null;
		} catch (InterruptedException e) {
			LOGGER.log(Level.SEVERE, ERRORS.getString("errDataAccess"), e);
			bounds = null;
		}

		return bounds;
	}

	/**
	 * Horizontal bounds from q[0] and vertical from q[1]; if either range is null the frame is
	 * null. Ranges [0, 50] and [1, 100] give a rectangle with corners (0, 1) and (50, 100).
	 */
	public RectangularArea getUserFrame() {
		final int[] q = this.getAxisQuantities();
		final Interval bounds1 = this.getRange(q[0]);
		final Interval bounds2 = this.getRange(q[1]);
		if (bounds1 == null || bounds2 == null) {
			return null;
		}

		return new RectangularArea(bounds1.getMin(), bounds2.getMin(), bounds1
				.getMax(), bounds2.getMax());
	}

	/**
	 * Default bound listener: it recomputes the frame after transactions on the source or
	 * dynamic-range node, and a GridChange from the current source marks it as changing.
	 */
	protected class GridBoundListener extends ABoundListener {
		public GridBoundListener() {
			super();
			this.listenTo(AScan2D.this.getNodesSupport().getSourceNode());
			this.listenTo(AScan2D.this.getNodesSupport().getDynamiqueNode());
		}

		/**
		 * Pushes the frame once at configuration; later updates come from postProcessTransaction.
		 */
		@Override
		public void initFrame() {
			final RectangularArea frame = getUserFrame();
			AScan2D.this.setExternalUserBounds(frame);
		}

		/**
		 * Stops listening to the same two nodes subscribed in the constructor.
		 */
		@Override
		public void releaseResources() {

			this.stopListening(AScan2D.this.getNodesSupport().getSourceNode());
			this.stopListening(AScan2D.this.getNodesSupport()
					.getDynamiqueNode());
		}

		/**
		 * Recomputes the frame from getRange on each transaction; a null frame is passed on as it
		 * is.
		 */
		@Override
		public void postProcessTransaction() {
			AScan2D.this.setExternalUserBounds(getUserFrame());
		}

		@Override
		public void handlePropertyChangeEvent(final PropertyChangeEvent evt) {
			if (evt != null) {
				final IIBSTSrcNode src = AScan2D.this
						.internalGetCurrentViewContext().getSourceNode();
				final Object source = evt.getSource();
				final String name = evt.getPropertyName();
				// Only a GridChange whose source is the current context's source node marks the
				// listener as changing.
				if (source == src && name == "GridChange") {
					this.setChanging();
				}
			}
			super.handlePropertyChangeEvent(evt);
		}
	}

	/**
	 * Value-node form of the bound listener: a GridChange from the current source cancels its
	 * value, and each transaction pushes a newly computed frame.
	 */
	protected final class UserBoundNode extends ValueNode<RectangularArea> {
		public UserBoundNode() {
			// The value starts cancelled until a transaction runs.
			this.cancelInstance();
			listenTo(AScan2D.this.internalGetNodesSupport().getSourceNode());
			listenTo(AScan2D.this.internalGetNodesSupport()
					.getDynamiqueNode());

		}

		public void postProcessTransaction() {
			AScan2D.this.setExternalUserBounds(AScan2D.this.getUserFrame());
		}

		@Override
		public void handlePropertyChangeEvent(final PropertyChangeEvent evt) {
			if (evt != null) {
				final IIBSTSrcNode src = AScan2D.this
						.internalGetCurrentViewContext().getSourceNode();

				final Object source = evt.getSource();
				final String name = evt.getPropertyName();

				if (source == src && name == "GridChange") {
					this.cancelInstance();
				}
			}
			super.handlePropertyChangeEvent(evt);
		}

	}

	/**
	 * Also follows the first four cursor nodes, so getCurseurs must return at least four entries.
	 */
	protected class GridAndCursorsBoundListener extends GridBoundListener {
		public GridAndCursorsBoundListener() {
			super();
			final IIntegerNode[] cursors = AScan2D.this
					.internalGetNodesSupport().getCurseurs();
			this.listenTo(cursors[0]);
			this.listenTo(cursors[1]);
			this.listenTo(cursors[2]);
			this.listenTo(cursors[3]);
		}

		/**
		 * Cursor subscriptions are dropped first, then the parent drops the source and
		 * dynamic-range ones.
		 */
		@Override
		public void releaseResources() {
			final IIntegerNode[] cursors = AScan2D.this
					.internalGetNodesSupport().getCurseurs();
			this.stopListening(cursors[0]);
			this.stopListening(cursors[1]);
			this.stopListening(cursors[2]);
			this.stopListening(cursors[3]);

			super.releaseResources();
		}
	}

	public EIbstTypeView getTypeView() {
		return this.typeView;
	}

	/**
	 * Updates the shared limited flag, which every segmentation proxy wraps, then points the
	 * current domain reference to the limited or the global definition.
	 */
	public void setDataLimited(boolean limited) {
		isLimitedNode.setValue(Boolean.valueOf(limited));
		internalGetCurrentDomainDefNode().setReferenceNode(
				limited ? getLimitedDomainDefNode() : getGlobalDomainDefNode());
	}

	/*
	 * Gestion de la segmentation
	 */

	public final void setSelectedSegmentsNode(final IBooleanNode node,
			final boolean allSelected) {
		// Each setter rebinds one proxy to a new boolean node together with its all-selected flag.
		this.segmentationSegment.updateNode(node, allSelected);
	}

	public final void setSelectedEnveloppesNode(final IBooleanNode node,
			final boolean allSelected) {
		this.segmentationEnv.updateNode(node, allSelected);
	}

	public final void setSelectedPtsMaxSegNode(final IBooleanNode node,
			final boolean allSelected) {
		this.segmentationPtsMaxSeg.updateNode(node, allSelected);
	}

	public final void setSelectedPtsMaxEnvNode(final IBooleanNode node,
			final boolean allSelected) {
		this.segmentationPtsMaxEnv.updateNode(node, allSelected);
	}

	public final void setValiditeSegmentsNode(final IBooleanNode node,
			final boolean validate) {
		// Changing the segment validity proxy can add or remove the segment services once the
		// transaction ends.
		this.validateProxy[SEGMENT].updateNode(node, validate);
	}

	public final void setValiditeEnveloppesNode(final IBooleanNode node,
			final boolean validate) {

		// Changing the envelope validity proxy can add or remove the envelope services once the
		// transaction ends.
		this.validateProxy[ENVELOPPE].updateNode(node, validate);
	}

	public boolean isSegmentationSegmentServiceSelected() {
		// Unboxes the proxy's current value.
		return this.segmentationSegment.getValue();
	}

	public boolean isSegmentationEnveloppeServiceSelected() {
		return this.segmentationEnv.getValue();
	}

	/*
	 * FIN Gestion de la segmentation
	 */

	private class CritereCumulService implements ICritereCumulService {

		/**
		 * Reads and writes go straight to critereCumulNode, so other listeners of that node see
		 * the changes.
		 */
		public AGridAlgo.CritereCumul getCritereCumul() {
			return AScan2D.this.getCritereCumulNode().getValue();
		}

		public void setCritereCumul(final AGridAlgo.CritereCumul cumul) {
			AScan2D.this.getCritereCumulNode().setValue(cumul);
		}

	}

	/*
	 * Service de decrochage
	 */
	private class DecrochageService extends ADecrochageService {

		/**
		 * Gives the base service the connection node, so its changes go through
		 * ConnectedNodeListener.
		 */
		public DecrochageService() {
			super(AScan2D.this.getConnectedNode());
		}

		@Override
		public boolean isDeconnectSourceAvailable() {
			return true;
		}

	}

	/*
	 * Fin Service de decrochage
	 */

	@Override
	public AViewControl.IToolBoxDesc getParamComponent(final String key) {
		// Keys handled here return a specific panel; unknown keys, and the visualization key when
		// its conditions fail, fall through to the superclass.
		if (key.equals("VISUALIZATION_PROPERTIES")) {
			// The true-scan editor needs signals and a ray path together with at least one of
			// lines, bursts, sequences or shots in the current context.
			if ((internalGetCurrentViewContext().hasLignes()
					|| internalGetCurrentViewContext().hasRafales() || internalGetCurrentViewContext()
					.hasSequences() || internalGetCurrentViewContext().hasTirs()) && internalGetCurrentViewContext().hasSignals() && internalGetCurrentViewContext().hasRayPath()) {

				final ITrueScanOptionNode node = internalGetCurrentViewContext()
						.getTrueScanOptionNode();

				// A null option node falls through to the superclass result.
				if (null != node) {
					return ToolBoxDescFactory.build(IbstTrueScanPropertiesEditor
							.buildDialog(node));
				}
			}
			// Le UIM est retourné par le getParamComponent de la superclasse.
		} else if (key.equals("TempsAmplitude")) {
			// Panel built by visiting this view with flag false; the title depends on whether the
			// source model reports isTOFDModel.
			final TimeAmplitudeToolboxVisitor visitor = new TimeAmplitudeToolboxVisitor(
					false);
			accept(visitor);
			final JPanel comp = visitor.get();

			boolean tofdModel = false;
			// An interrupted model read is logged and the default title is used.
			try {
				if (null != getIbstViewContext().getSourceNode().getInstance()
						.getModel()) {
					tofdModel = getIbstViewContext().getSourceNode()
							.getInstance().getModel().isTOFDModel();
				}
			} catch (InterruptedException e) {
				LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
			}

			if (tofdModel)
				return ToolBoxDescFactory.build(comp, UI_LABELS
						.getString("depthAmplitude"));
			else
				return ToolBoxDescFactory.build(comp);
		} else if (key.equals("TempsAmplitudeMesure")) {
			// Same panel and title rule as TempsAmplitude.
			final TimeAmplitudeToolboxVisitor visitor = new TimeAmplitudeToolboxVisitor(
					false);
			accept(visitor);
			final JPanel comp = visitor.get();

			boolean tofdModel = false;
			try {
				if (null != getIbstViewContext().getSourceNode().getInstance()
						.getModel()) {
					tofdModel = getIbstViewContext().getSourceNode()
							.getInstance().getModel().isTOFDModel();
				}
			} catch (InterruptedException e) {
				LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
			}

			if (tofdModel)
				return ToolBoxDescFactory.build(comp, UI_LABELS
						.getString("depthAmplitude"));
			else
				return ToolBoxDescFactory.build(comp);
		} else if (key.equals("TempsAmplitudeMesure_2")) {
			// Second variant: the visitor flag is true and the special title gets a " (2)" suffix.
			final TimeAmplitudeToolboxVisitor visitor = new TimeAmplitudeToolboxVisitor(
					true);
			accept(visitor);
			final JPanel comp = visitor.get();

			boolean tofdModel = false;
			try {
				if (null != getIbstViewContext().getSourceNode().getInstance()
						.getModel()) {
					tofdModel = getIbstViewContext().getSourceNode()
							.getInstance().getModel().isTOFDModel();
				}
			} catch (InterruptedException e) {
				LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
			}

			if (tofdModel)
				return ToolBoxDescFactory.build(comp, UI_LABELS
						.getString("depthAmplitude")
						+ " (2)");
			else
				return ToolBoxDescFactory.build(comp);
		} else if (key.equals("Palette")) {
			// Colour map box on the colour tables, amplitude unit and gain of the current node
			// support.
			return ToolBoxDescFactory.build(ToolBoxProvider.buildColorMapBox(
					this.internalGetNodesSupport().getTablesCouleurs(), this
							.internalGetNodesSupport().getAmpUnitNode(), this
							.internalGetNodesSupport().getGainNode()));
		} else if (key.equals("CURSORS_POSITION_PIECE")) {
			// Position panel for the first cursor set with a blank-space label; the _2 variant
			// below uses getCurseurs2 with "(2)".
			final CtbPanelControle panel = new CtbPanelControle();
			panel.addLine2(new Component[] { new SpecimenPositionIndexedControlUI(
					this.getNodesSupport().getCurseurs(),
					this.internalGetNodesSupport()
							.getSourceNode(), "   ",
					this.internalGetNodesSupport()) }, false);
			return ToolBoxDescFactory.build(panel);
		} else if (key.equals("CURSORS_POSITION_PIECE_2")) {
			final CtbPanelControle panel = new CtbPanelControle();
			panel.addLine2(new Component[] { new SpecimenPositionIndexedControlUI(
					this.getNodesSupport().getCurseurs2(),
					this.internalGetNodesSupport()
							.getSourceNode(), "(2)", this
							.internalGetNodesSupport()) }, false);
			return ToolBoxDescFactory.build(panel);
		} else if (key.equals("CursorsScanMesure")) {
			// Measurement variants label the first cursor set "(1)"; the second passes true to
			// addLine2 where the first passes false.
			final CtbPanelControle panel = new CtbPanelControle();
			final SpecimenPositionIndexedControlUI item = new SpecimenPositionIndexedControlUI(
					this.getNodesSupport().getCurseurs(),
					this.internalGetNodesSupport()
							.getSourceNode(), "(1)", this
							.internalGetNodesSupport());
			panel.addLine2(new Component[] { item }, false);
			return ToolBoxDescFactory.build(panel);
		} else if (key.equals("CursorsScanMesure_2")) {
			final CtbPanelControle panel = new CtbPanelControle();
			final SpecimenPositionIndexedControlUI item = new SpecimenPositionIndexedControlUI(
					this.getNodesSupport().getCurseurs2(),
					this.internalGetNodesSupport()
							.getSourceNode(), "(2)", this
							.internalGetNodesSupport());
			panel.addLine2(new Component[] { item }, true);
			return ToolBoxDescFactory.build(panel);
		}
		// Every other key is handled by the superclass.
		return super.getParamComponent(key);
	}

	/**
	 * On DISCONNECTED a fresh local copy is built and ROI masters are added. Since connectedNode
	 * already holds the new value, the rebinding below then reaches whichever context is current,
	 * including viewCtx on reconnection.
	 */
	private void internalSetConnectedSource(final EConnectionState isConnected) {
		if (isConnected == EConnectionState.DISCONNECTED) {
			this.initLocalViewContext();
			addDisconnectedRoiNodeMasters();
		}
		this.nodesLibrary.bindViewContext(this.internalGetCurrentViewContext());
		this.limitedNodesLibrary.bindViewContext(this
				.internalGetCurrentViewContext().getLimitedViewContext());
		this.internalConnectionStateChanged(isConnected);
	}

	/**
	 * Hook run after the node libraries are rebound; empty here.
	 */
	public void internalConnectionStateChanged(
			final EConnectionState isConnected) {
		// Nothing by default.
	}

	public final ConnectionStateNode getConnectedNode() {
		return this.connectedNode;
	}

	/**
	 * Replaces the snapshot on each disconnection, so earlier local changes are dropped.
	 */
	private void initLocalViewContext() {
		this.localViewContext = DisconnectedViewContext.build(this.viewCtx);
	}

	/**
	 * The only switch between the two contexts; anything other than CONNECTED selects the local
	 * copy.
	 */
	public final IIbstViewContext internalGetCurrentViewContext() {
		return this.connectedNode.getValue() == EConnectionState.CONNECTED ? this.viewCtx
				: this.localViewContext;
	}

	public final IROValueNode<Boolean> internalGetIsLimitedNode() {
		return this.isLimitedNode;
	}

	public final INodesSupport getNodesSupport() {
		return nodesLibrary;
	}

	// A utiliser avec la plus grande parcimonie.
	public final INodesSupport internalGetNodesSupport() {
		// Same library as getNodesSupport; the separate name only marks internal callers.
		return nodesLibrary;
	}

	public final INodesSupport internalGetLimitedNodesSupport() {
		return limitedNodesLibrary;
	}

	public final IAscanFscanNodesSupport internalGetAscanFscanNodesSupport() {
		return nodesLibrary.getAscanFscanNodesSupport();
	}

	public final IAscanFscanNodesSupport internalGetAscanFscanVoiesNodesSupport() {
		return nodesLibrary.getAscanFscanVoiesNodesSupport();
	}

	public final IAscanFscanNodesSupport internalGetLimitedAscanFscanNodesSupport() {
		return limitedNodesLibrary.getAscanFscanNodesSupport();
	}

	public final IAscanFscanNodesSupport internalGetLimitedAscanFscanVoiesNodesSupport() {
		return limitedNodesLibrary.getAscanFscanVoiesNodesSupport();
	}

	/**
	 * Dimension limits follow the current context, so they change with the connection state.
	 */
	public final IDoubleRangeSetNode getDimLimitsNode() {
		return internalGetCurrentViewContext().getDimLimitsNode();
	}

	/**
	 * Unboxes the shared flag, which starts true.
	 */
	public final boolean isLimited() {
		return isLimitedNode.getValue().booleanValue();
	}

	/**
	 * Default factory, built from the connected context rather than the current one.
	 */
	public IScalesFactory internalGetScaleFactory() {
		return defaultScalesFactory(this.viewCtx, this.nodesLibrary);
	}

	/**
	 * Picks the TOFD scales factory when the source model reports isTOFDModel and the generic one
	 * otherwise; both receive the source's concatenation flag. An interrupted model read is logged
	 * and the generic factory is used.
	 */
	private static IScalesFactory defaultScalesFactory(
			final IIbstViewContext viewContext, final NodesSupport nodeSupport) {
		boolean tofdModel = false;
		try {
			if (null != viewContext.getSourceNode().getInstance().getModel()) {
				tofdModel = viewContext.getSourceNode().getInstance()
						.getModel().isTOFDModel();
			}
		} catch (InterruptedException e) {
			LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
		}

		if (tofdModel) {
			return new TofdAscan2DScalesFactory(nodeSupport, viewContext
					.getSourceNode(), viewContext.getTofdModelNode(),
					viewContext.getTempsUnitNode(), viewContext.getSourceNode()
							.getInstance().isConcatenation());
		}

		return new Ascan2DScalesFactory(nodeSupport, viewContext
				.getSourceNode().getInstance().isConcatenation());
	}

	/**
	 * Static lookup of the unit node for a quantity through UnitNodeAccessor.
	 */
	public static IUnitNode getUnitNode(final INodesSupport nodesSupport,
			final int quantity) {
		return UnitNodeAccessor.getUnitNode(nodesSupport, quantity);
	}

	/**
	 * Stores the controller so releaseResources can close it.
	 */
	@Override
	public void configureRoiNodeController() {
		this.roiNodeController = internalBuildRoiNodeController();
	}

	/**
	 * Ties the ROI graphics manager to the ROI graph manager of the current context.
	 */
	public RoiNodeMapController internalBuildRoiNodeController() {
		return new RoiNodeMapController(internalGetRoiGrObjManager(),
				internalGetCurrentViewContext().getRoiGraphManager(), this);
	}

	/**
	 * The editor controller works on the editor manager and selected ROI contexts of the current
	 * context, with the same kind of parameter object as configureMultiService.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public RoiEditorController<?, IIbstRoiContext<? extends IRoiInstance>> internalBuildRoiEditorController() {
		return new RoiEditorController<IRoiInstance, IIbstRoiContext<? extends IRoiInstance>>(
				internalGetCurrentViewContext().getRoiEditorManager(),
				internalGetCurrentViewContext()
						.getSelectedIbstExtensibleRoiContextsNode(),
				new AIbstViewParam() {
					public int[] getAxisQuantities() {
						return AScan2D.this.getAxisQuantities();
					}

					public EIbstTypeView getIbstTypeView() {
						return typeView;
					}

					@SuppressWarnings("unchecked")
					public <T> T getThis(final Class<T> clazz) {
						if (clazz == null) {
							throw new IllegalArgumentException(
									"clazz can't be null.");
						}

						if (ReflectHelper.isInstanceOf(AScan2D.this, clazz)) {
							return clazz.cast(AScan2D.this);
						}
						return null;
					}

					public IIbstScanConsistencyInfo buildIbstScanConsistencyInfo() {
						return IbstScanConsistencyInfo.build(AScan2D.this);
					}

				},

				getDataBoardService(), this);
	}

	/**
	 * Both domain accessors throw here; subclasses must override them before configUI or
	 * setDataLimited reaches them.
	 */
	public IInstanceNode<IDomainDefinition> getGlobalDomainDefNode() {
		throw new UnsupportedOperationException();
	}

	public IInstanceNode<IDomainDefinition> getLimitedDomainDefNode() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Adds polygon, circle, ellipse and rectangle to the base set by OR-ing their bit ids.
	 */
	@Override
	public int internalGetAuthorizedRoiTypes() {
		return super.internalGetAuthorizedRoiTypes() | ERoi.POLYGON.id
				| ERoi.CIRCLE.id | ERoi.ELLIPSE.id | ERoi.RECTANGLE.id;
	}

	/**
	 * Created with a null reference and the connected source node; configUI and setDataLimited
	 * point it at a domain definition.
	 */
	private final RefInstanceNode<IDomainDefinition> internalGetCurrentDomainDefNode() {
		if (this.refDomainDefinitionNode == null) {
			this.refDomainDefinitionNode = new RefInstanceNode<IDomainDefinition>(
					null, this.getIbstViewContextForExt().getSourceNode());
		}
		return this.refDomainDefinitionNode;
	}

	/**
	 * Read-only view of the same reference node, so callers follow its retargeting.
	 */
	public final IInstanceNode<IDomainDefinition> getCurrentDomainDefNode() {
		return this.internalGetCurrentDomainDefNode();
	}

	/**
	 * Subclasses fill contexts with one quantity context per axis of the given ROI;
	 * isMasterOfThisScan compares the result against the source context.
	 */
	public abstract void populateQtyContextsForRoi(
			final Map<EIbstAxis, IQtyContext<EIbstAxis>> contexts,
			final IValueNode<? extends IRoiInstance> roiInstanceNode);

	// On cherche les RoI IbstExtensible Ascan qui proviennent des Bscan ou des
	// Cscan correspondants à ce Scan une fois qu'elles sont
	// reconverties en pièce
	public void addDisconnectedRoiNodeMasters() {
		// New ROI contexts are collected here and added in one batch after the loop.
		final List<IIbstRoiContext> newRois = new ArrayList<IIbstRoiContext>();
		for (final IIbstRoiContext context : this
				.getIbstViewContextForExt().getRoiContextManager()
				.getRoiContexts()) {
			// Keeps only FromIndexed contexts whose first axis cursor node is the same instance as
			// the cursor node of the connected context for that axis.
			if (context.getType() == IIbstRoiContext.ERoiType.FromIndexed
					&& this.getIbstViewContextForExt().getQteCurseur(
							IbstAxisHelper.convertToInt(context.getAxe1())) == context
							.getQtyContext(context.getAxe1())
							.getDoubleCursorNode()) {
				// On construit la Rr de la shape et son contexte
				final IRoiNodeAccessor roiNode = RoiGrObjFactory
						.buildShapeRoiNode((IRoiInstance) context
								.getRoiInstanceNode().getValue(),
								getIbstViewContextForExt());

				// Quantity contexts for the rebuilt shape ROI, filled by the subclass.
				final Map<EIbstAxis, IQtyContext<EIbstAxis>> ctxtQties = new HashMap<EIbstAxis, IQtyContext<EIbstAxis>>();
				this.populateQtyContextsForRoi(ctxtQties, roiNode
								.getRoiInstanceNode());

				// Si couplage ok
				if (isMasterOfThisScan(context, ctxtQties)) {
					// Matching ROIs get a cyan background together with the ROI and default
					// rendering menu contributors.
					roiNode.setBackgroundColorNode(new ValueNode<Color>(Color.cyan));
					roiNode.getMenuContributorNode().addMenuContributor(
							new RoiMenuContributor(roiNode));
					roiNode.getMenuContributorNode().addMenuContributor(
							new DefaultRenderingMenuContributor(
									this.internalGetRoiGrObjManager(),
									this.getIbstViewContextForExt()));

					// Master context built from the view type, the rebuilt ROI node, the filled
					// quantities, the current source and the current domain reference, typed
					// FromIndexed.
					final IIbstRoiContext<?> extendedRoiContext = IbstRoiContextFactory
							.buildMasterIbstRoiContext(this.getTypeView(),
									this.getIbstViewContextForExt(), roiNode,
									new IbstQtiesGlobalContext(ctxtQties), this
											.getNodesSupport().getSourceNode(),
									getCurrentDomainDefNode(),
									IIbstRoiContext.ERoiType.FromIndexed);

					// On initie les contextes des grandeurs de cette ROI
					this.initiateLocalExtensibleQties(context,
							extendedRoiContext);
					extendedRoiContext.getMenuContributorNode();
					// Attaches this view under the AScan2D class key.
					extendedRoiContext.attach(AScan2D.class, AScan2D.this);

					// on ajoute l'opérateur
					AmpMeasureOperator.build(extendedRoiContext);

					// Only contexts that passed the matching test reach the batch.
					newRois.add(extendedRoiContext);
				}
			}
		}
		// All accepted contexts are registered at once on the connected context's manager; an
		// empty list is also passed.
		this.getIbstViewContextForExt().getRoiContextManager()
				.addRoiContexts(newRois);
	}

	/**
	 * True only when both sides have exactly the same axis set and, for each axis, the same status
	 * value, compared by identity. For example, master {A, B} against {A, B} with equal statuses
	 * gives true, and against {A} it gives false on the size check.
	 */
	public final boolean isMasterOfThisScan(
			final IIbstRoiContext<? extends IRoiInstance> master,
			final Map<EIbstAxis, IQtyContext<EIbstAxis>> extendedQties) {
		// Size check first; the loop below then confirms every master axis has a match.
		if (master.getListOfQties().size() != extendedQties.keySet().size()) {
			return false;
		}
		// Copy of the extended keys; each matched axis is removed, and anything left over means an
		// extra key.
		final List<EIbstAxis> testKey = new ArrayList<EIbstAxis>();
		for (final EIbstAxis xAxe : extendedQties.keySet()) {
			testKey.add(xAxe);
		}
		for (final EIbstAxis qty : master.getListOfQties()) {
			final IQtyContext<EIbstAxis> extQty = extendedQties.get(qty);
			if (extQty == null) {
				return false;
			}
			// Status values are compared with != , so they must be the same instance.
			if (extQty.getQteStatusNode().getValue() != master
					.getQtyContext(qty).getQteStatusNode().getValue()) {
				return false;
			}

			testKey.remove(qty);
		}

		if (!testKey.isEmpty()) {
			return false;
		}

		return true;
	}

	/**
	 * For each quantity with a local extensible context, copies its activity and interval onto the
	 * master's context; a master lacking one throws NullPointerException.
	 */
	public final void initiateLocalExtensibleQties(
			final IIbstRoiContext<? extends IRoiInstance> roiContext,
			final IIbstRoiContext<? extends IRoiInstance> masterContext) {
		for (final EIbstAxis qty : roiContext.getListOfQties()) {
			final IQtyContext<? extends EIbstAxis> local = roiContext
					.getExtensibleQtyCtxt(qty);
			if (local != null) {
				final IQtyContext<EIbstAxis> target = masterContext
						.getExtensibleQtyCtxt(qty);
				if (target == null) {
					throw new NullPointerException();
				}

				target.getActivityNode().setValue(local.getActivityNode().getValue());
				target.getIntervalNode().setValue(local.getIntervalNode().getValue());
			}
		}
	}

	/**
	 * Raw signal-form node, also wrapped by MiseEnFormeService.
	 */
	public IValueNode<SignalForm> internalGetSignalFormNode() {
		return signalFormNode;
	}

	/**
	 * By default only HF is accepted and enabled; subclasses widen these lists.
	 */
	public List<SignalForm> getAcceptedSignalFormParameters() {
		return Arrays.asList(new SignalForm[] { SignalForm.HF });
	}
	
	public List<SignalForm> getEnabledSignalFormParameters() {
		return Arrays.asList(new SignalForm[] { SignalForm.HF });
	}

	
	/**
	 * Called by MiseEnFormeService when the signal-form state changes; empty here.
	 */
	public void handleSignalFormChanged() {
		// par défaut ne fait rien
	}

	/**
	 * Formatting service whose lists and change handling delegate to the overridable methods
	 * above.
	 */
	private final class MiseEnFormeService extends AMiseEnFormeService {
		public MiseEnFormeService(final IValueNode<SignalForm> node) {
			super(node);
		}

		@Override
		public List<SignalForm> getAcceptedParameters() {
			return getAcceptedSignalFormParameters();
		}

		@Override
		public List<SignalForm> getEnabledParameters() {
			return getEnabledSignalFormParameters();
		}
		
		@Override
		public void handleStateChanged() {
			handleSignalFormChanged();
		}
	}

	/**
	 * Empty override: this view adds no measurement service.
	 */
	@Override
	public void addMeasurementService() {

	}
}
