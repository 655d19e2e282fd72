package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.civa.util.BufferedImageTools;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.IGr2dObjInfo;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.graph.ctbl.RampColorMapProxyNode;
import fr.pelnenia.civavisu.core.graph.curseur.HGraphCursor;
import fr.pelnenia.civavisu.core.graph.superposition.ADnDSuperpositionMgr;
import fr.pelnenia.civavisu.core.graph.superposition.GrSuperposition;
import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.core.ui.ITransformable;
import fr.pelnenia.civavisu.core.ui.IZoomManager;
import fr.pelnenia.civavisu.core.ui.ctbl.ColTblView;
import fr.pelnenia.civavisu.core.ui.ctbl.ColTblViewFactory;
import fr.pelnenia.civavisu.core.ui.ctbl.MinMaxLabelGrObj;
import fr.pelnenia.civavisu.core.util.LinePanel;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.common.util.units.UnitRefNode;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.visudck.core.data.CursorStateNode;
import fr.pelnenia.visudck.core.graph.measure.DefaultMeasureContextFactory;
import fr.pelnenia.visudck.core.graph.measure.DefaultMeasureGrObjFactory;
import fr.pelnenia.visudck.core.graph.measure.MeasureGrObjUtil;
import fr.pelnenia.visudck.core.graph.roi.IRoi;
import fr.pelnenia.visudck.core.graph.roi.IRoiGrObjManager;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.RoiLayoutGrObj;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.IRoiCreationAuthorizor;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.IRoiCreationServiceSupport;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.IRoiLocalisationAccessor;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.RoiGrObjManager;
import fr.pelnenia.visudck.core.services.GlobalServicesManager;
import fr.pelnenia.visudck.core.ui.serv.CvScrolledViewClipBoardService;
import fr.pelnenia.visudck.core.ui.serv.CvScrolledViewImageExportService;
import fr.pelnenia.visudck.core.ui.serv.CvScrolledViewImageExportToReportService;
import fr.pelnenia.visudck.core.ui.serv.CvScrolledViewTransformationService;
import fr.pelnenia.visudck.core.ui.serv.ICurrentGrObjGroupService;
import fr.pelnenia.visudck.core.ui.serv.ITransformationService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.RampColorState;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.contributor.ServiceParametersContributor;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.ACursorService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.ARampColorService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.transformation.MirrorXService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.transformation.MirrorYService;
import fr.pelnenia.visudck.core.ui.serv.runnable.AMeasurementService;
import fr.pelnenia.visudck.core.ui.serv.runnable.export.AClipBoardService;
import fr.pelnenia.visudck.core.ui.serv.runnable.export.AImageExportService;
import fr.pelnenia.visudck.core.ui.serv.runnable.export.AImageExportToReportService;
import fr.pelnenia.visudck.core.ui.serv.runnable.transformation.DirectRotateService;
import fr.pelnenia.visudck.core.ui.serv.runnable.transformation.ReverseRotateService;
import fr.pelnenia.visudck.core.ui.visitors.IViewElement;
import fr.pelnenia.visudck.core.ui.visitors.IViewVisitor;
import fr.pelnenia.xtools.contrib.menu.AMenuContributor;
import fr.pelnenia.xtools.contrib.menu.IMenuContributor;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.util.ArraysUtil;
import fr.pelnenia.xtools.util.Messages;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Interface of 2-D graphic views and their decorations.
 * This interface is built to manage a main view and its auxiliary views.
 * The client interfaces with a configuration that works the same as
 * for a single showing view. The views are built by the
 * getCvViewFactory() method, which may be overridden.
 * 
 * -------------------*
 * |                  *
 * |                  *
 * |     Main View    *
 * |                  *
 * |                  *
 * ********************
 * *        *         *  <---- Up View
 * * Corner * *********
 * *        *   *
 *    Right View
 * 
 */
public abstract class ACvMultiViewControl2D<T extends IViewVisitor, ROI extends IRoiNodeAccessor<? extends IRoiInstance>, I extends IGr2dObjInfo> extends AViewControl implements
                                                                                                                                                                                                                                                               IRoiCreationAuthorizor,
                                                                                                                                                                                                                                                               IServiceSupportView,
                                                                                                                                                                                                                                                               IViewElement<T> {
	private static final long serialVersionUID = -8229350844779935224L;

	/**
	 * Identifies which of the four panes a per-view call targets. Main is the scrolled view, and
	 * Up, Right and Corner are the auxiliary panes shown only while multi-view is enabled.
	 */
	public enum ETypeView {
		Main, Up, Right, Corner
	}

	private static final Messages UI_LABELS = new Messages(ACvMultiViewControl2D.class, "UiLabels");
	// control view part
	private final CvMultiView cvScrolledView;

	// auxiliary views and ctbl part
	private final CvLazyView upView = new CvLazyView();
	/**
	 * The auxiliary panes exist from construction even when multi-view is off. activeAuxViews only
	 * toggles their active state; they are never rebuilt.
	 */
	private final CvLazyView rightView = new CvLazyView();
	private final CvLazyView cornerView = new CvLazyView();
	/**
	 * Starts false, so a new control shows only the main view. The listener registered in the
	 * constructor resets the main margins whenever this changes.
	 */
	private final IValueNode<Boolean> multiViewEnableNode = new ValueNode<Boolean>(false);
	/**
	 * The proxy is handed to the view and to the colour panel before any real colour table exists.
	 * Later setRampColorMapNode calls only swap its reference, and every holder follows.
	 */
	private final RampColorMapProxyNode ctNode = new RampColorMapProxyNode();
	private final UnitRefNode refUnitNode = new UnitRefNode();
	private ColTblView rampColorPanel = null;
	private final PrefsListener prefsListener = new PrefsListener();
	private final MultiViewEnableNodeListener multiViewEnableNodeListener = new MultiViewEnableNodeListener();
	// ROI
    private RoiGrObjManager roiGrObjManager = null;
    private RoiManagerListener roiManagerListener = null;
    private final RoiLayoutGrObj roiLayoutGrObj;
	/** Listener upon the transient grobj transaction end. */
	private ACvScrolledViewControl.ATransientGrObjListener transientGrObjListener = null;
    //scan superposition
    private ADnDSuperpositionMgr<I> supMgr;
    private DropTarget dropTarget;
    private GrSuperposition grSup;
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    public static final String OPEN_SUPERPOSITION= "Superposition";
    public static final String CLOSE_SUPERPOSITION= "CloseSuperposition";
    public static final String MULTI_VIEWS = "MULTI_VIEWS";
    private final SupMgrListener supMgrListener = new SupMgrListener();
    private AMenuContributor<MouseEvent> menuSuperposition  = null;
    private final DnDTargetListener dnDTargetListener = new DnDTargetListener();
    private final AdapterListener adapterListener = new AdapterListener();

    // cursor
	private final CursorStateNode cursorStateNode;
	
	// transformation service
	private final ITransformationService transformationService;

	/**
	 * Read only when the ramp colour panel is first built. A factory customized after that first
	 * build has no effect on the existing panel.
	 */
	private ColTblView.IHGraphCursorFactory colorMapGraphCursorFactory = ColTblView.GRAPH_CURSOR_FACTORY;
	private RoiEditorController<?, ?> roiEditorController = null;
	private ServiceParametersContributor<ERoi> roiStateContributor = null;
	private final IValueNode<Boolean> isIsometricNode = new ValueNode<Boolean>(false);
	private final IValueNode<RampColorState> rampColorStateNode = new ValueNode<RampColorState>(RampColorState.NOT_VISIBLE);

	/**
	 * Default constructor with a listened ColorTable node.
	 */
	public ACvMultiViewControl2D() {
		// A fresh proxy is passed as the reference node, so the ramp colour proxy is never left
		// pointing at null by this constructor.
		this(new RampColorMapProxyNode(), null, null);
	}

	/**
	 * Constructor with a listened (on the reference) ColorTable node.
	 * 
	 * @param node
	 *            : color table node
	 */
	public ACvMultiViewControl2D(IRampColorMapNode node) {
		this(node, null, null);
	}

	/**
	 * Constructor without unit and color but with a Cursor state node.
	 * 
	 * @param node
	 *            : cursor state node.
	 */
	public ACvMultiViewControl2D(CursorStateNode node) {
		this(null, null, node);
	}

	/**
	 * Fully configured constructor.
	 * 
	 * @param node
	 *            : color table node
	 * @param unitNode
	 *            : unit node
	 * @param cursorNode
	 *            : cursor state node
	 */
	public ACvMultiViewControl2D(IRampColorMapNode node,
	                             IUnitNode unitNode,
            					 CursorStateNode cursorNode) {
       	// build the cvlayered view + services hookup
		cvScrolledView = CvMultiView.build(ctNode, getCvViewFactory(),new CvMultiView.ICvMultiViewProvider(){

			// This provider is queried by CvMultiView.build during construction. Field
			// initializers have already run by then, so upView, rightView, cornerView and
			// multiViewEnableNode are non-null here.
			@Override
			public IScrollBar getVerticalScrollBar() {
				return new JScrollBarEx(SwingConstants.VERTICAL);
			}

			@Override
			public IScrollBar getHorizontalScrollBar() {
				return new JScrollBarEx(SwingConstants.HORIZONTAL);
			}

			@Override
			public JPanel getUpCvView() {
				return upView;
			}

			@Override
			public JPanel getRightCvView() {
				return rightView;
			}

			@Override
			public JPanel getCornerCvView() {
				return cornerView;
			}

			@Override
			public IROValueNode<Boolean> getMultiViewEnableNode() {
				return multiViewEnableNode;
			}
			
		});

		// ++ add the ctable view to the proper area
		setComponent(cvScrolledView);
		// ++ adjust margins for up/right view
		setMarginDims(new CoordContext.MarginDimension(15.0, 0.0, 15.0, 0.0), ETypeView.Up);
		// The Up and Right panes get mirrored 15/0 margin patterns. This keeps them aligned with
		// the main view's own margins, which change when multi-view is toggled.
		setMarginDims(new CoordContext.MarginDimension(0.0, 15.0, 0.0, 15.0), ETypeView.Right);


		// pour la ctable
		prefsListener.listenTo(GraphicTools.getInstance().getColorBackGroundNode());
		// Any transaction on either the background node or the colour-scale node re-applies the
		// background colour to the ramp panel.
		prefsListener.listenTo(GraphicTools.getInstance().getColorScaleNode());
		multiViewEnableNodeListener.listenTo(multiViewEnableNode);
		// Applies the node's current value directly, so the auxiliary panes start in step with it
		// rather than waiting for a later change.
		activeAuxViews();
		ctNode.setReferenceNode(node);
		refUnitNode.setReferenceNode(unitNode);

		// roi layout
		roiLayoutGrObj = new RoiLayoutGrObj();
		// ++ add to the cvlayeredview
		addService(roiLayoutGrObj, CvViewGroup.ROI_GROUP);
		// ++ service hook-up
		transformationService = new CvScrolledViewTransformationService(cvScrolledView);
		// This same instance is also returned by internalGetTransformationService. Replacing it
		// here would desynchronize the two.
		addService(ITransformationService.class, transformationService);

		final CvScrolledViewRampColorService ramColorService;
    	// The service drives setColorBarVisible from rampColorStateNode, which starts at
    	// NOT_VISIBLE, so the colour bar is hidden until the state changes.
    	ramColorService = new CvScrolledViewRampColorService(rampColorStateNode);
    	addService(ARampColorService.class, ramColorService);
        
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialized and must not rely on them.
        addMeasurementService();

		// ++ setup the cursor of this IFC
		cursorStateNode = cursorNode;
		// Without a cursor state node, no cursor service is registered and the cursor adapter is
		// never attached (see postConfigUI).
		if (cursorStateNode != null) {
			CursorsSrvProvider seviceProvider = new CursorsSrvProvider(cursorStateNode);
			addService(ACursorService.class, seviceProvider);
			// ++ add to the service contributor
			getServiceContributor().addService(ACursorService.class, seviceProvider);
		}

        // inject the current layer service mngt
        // This service is common to all services from the service manager
        // but cant be set up from the service set up
        addService(ICurrentGrObjGroupService.class, new ICurrentGrObjGroupService(){

        	@Override
			public void setNoCurrentGroup() {
				cvScrolledView.setNoCurrentLayer();
			}

			@Override
			public void setCurrentGroup(CvViewGroup layer) {
				cvScrolledView.setCurrentLayer(layer);
			}

			@Override
			public CvViewGroup getCurrentGroup() {
				return cvScrolledView.getCurrentLayer();
			}
        });

        // hookup the basic set of common services
        GlobalServicesManager.getSingleton().configureServices(this);
        
        // and make sure this one is added to the contributor service
		getServiceContributor().addService(ARampColorService.class, ramColorService);
		// rotation and mirror services
		getServiceContributor().addService(ReverseRotateService.class,
		                                   new ReverseRotateService(cvScrolledView));
		// Each rotation and mirror service wraps the same cvScrolledView, so they all act on the
		// main view's transform.
		getServiceContributor().addService(DirectRotateService.class,
                                           new DirectRotateService(cvScrolledView));        
		getServiceContributor().addService(MirrorXService.class,
                new MirrorXService(cvScrolledView));
		getServiceContributor().addService(MirrorYService.class,
                new MirrorYService(cvScrolledView));              
	}

	/** {@inheritDoc} */
	public IRoiLocalisationAccessor getRoiLocalisationAccessor(){
		// Reads the field directly. The ROI manager must already have been built through
		// internalGetRoiGrObjManager, or this dereferences null.
		return roiGrObjManager.getRoiLocalisationAccessor();
	}

	/**
	 * Do not override unless you know what you do.
	 * @return the 3d node regarding isometric features. 
	 */
	public final IValueNode<Boolean> internalGetIsIsometricRONode() {
		// Writable view of the same node returned by getIsIsometricRONode. Values set here are
		// seen by the ROI manager built in buildRoiGrObjManager.
		return isIsometricNode;
	}

	/**
	 * Do not override unless you know what you do.
	 * @return the validated 3d node regarding isometric features.
	 */
	public final IROValueNode<Boolean> getIsIsometricRONode() {
		return isIsometricNode;
	}
	/**
	 * Do not override unless you know what you do.
	 * @return the ROI parameter state contributor.
	 */
	public final ServiceParametersContributor<ERoi> getROIStateContributor() {
		// Built once, on first call. The authorized ROI types are read only then, so a later
		// change in internalGetAuthorizedRoiTypes is not reflected.
		if (roiStateContributor == null) {
			roiStateContributor = new ServiceParametersContributor<ERoi>();
	    	for(ERoi roi : ERoi.values()) {
	    		// Bitmask test: with authorized types 0b101 and roi.id 4, 5 & 4 = 4 > 0, so that
	    		// type is kept. The default mask 0 yields an empty contributor.
	    		if( (internalGetAuthorizedRoiTypes() & roi.id) > 0){
	    			roiStateContributor.addParameterType(roi);
	    		}
	    	}
		}
		return roiStateContributor;
	}
	
	/** {@inheritDoc} */
	public void accept(T visitor) {
		visitor.visit(this);
	}

	/** {@inheritDoc} */
	public boolean isRoiTypeAvailable(ERoi type){
		// A null type is reported as unavailable rather than failing. The same bitmask rule as
		// getROIStateContributor then applies.
		if(type == null){
			return false;
		}
		return (internalGetAuthorizedRoiTypes() & type.id) > 0;
	}

	/**
	 * Use indirection to insure future cursors customization.
	 * @param factory : customizer factory.
	 */
	public final void customizeColorMapGraphCursorFactory(final ColTblView.IHGraphCursorFactory factory){
		colorMapGraphCursorFactory = factory;
	}
	
	/**
	 * This factory is used to internally construct
	 * the legend with the color widget.
	 *
	 * @return the factory
	 */
	public ColTblView.IHGraphCursorFactory getColorMapCursorFactory() {
		return colorMapGraphCursorFactory;
	}

	/** {@inheritDoc} */
	public ACvViewFactory getCvViewFactory() {
		return ACvViewFactory.getDefault();
	}

	/**
	 * Do not override unless you know what you do.
	 * @return the control iew contextual transformation service.
	 */
	public final ITransformationService internalGetTransformationService() {
		return transformationService;
	}
	
	/**
	 * Do not override unless you know what you do.
	 * @return the control iew contextual roi graphic object manager.
	 */
	public final IRoiGrObjManager internalGetRoiGrObjManager() {
		// Lazy build. The manager and its selection listener are created together, so
		// roiManagerListener is non-null whenever roiGrObjManager is, which releaseResources
		// relies on.
		if(roiGrObjManager == null) {
			roiGrObjManager = buildRoiGrObjManager();
			roiManagerListener = new RoiManagerListener();
			roiManagerListener.listenTo(roiGrObjManager.getGraphicalSelectedRoiListNode());
			addService(roiGrObjManager, CvViewGroup.ROI_GROUP);
		}
		return roiGrObjManager;
	}
	
	/** {@inheritDoc} */
	public final IRoiGrObjManager getRoiGrObjManager() {
		return internalGetRoiGrObjManager();
	}

	/** {@inheritDoc} */
	public final IRoiCreationServiceSupport getRoiCreationServiceSupport() {
		return internalGetRoiGrObjManager();
	}
	
	/**
	 * @return Build the roi graphic object manager.
	 */
	public final RoiGrObjManager buildRoiGrObjManager() {
		// Uses the main view's coordinate context, so ROIs live in main-view coordinates. The
		// default authorizor and external bounds passed here are both null.
		return new RoiGrObjManager(getCoordContextNode(), 
				getRoiAuthorizor(), getExternalBoundsNode(), getIsIsometricRONode());
	}
	
	/**
	 * Default implementation. This implementation doesn't authorize ROI creation.
	 * 
	 * {@inheritDoc}
	 */
	public IRoiCreationAuthorizor getRoiAuthorizor() {
		return null;
	}
	
	/** 
	 * Configure a listener upon the transient drawing transaction.
	 */
	public final void configTransientGrObjListener() {
		// Closes any previous listener before building a new one, so repeated calls never leave
		// two listeners active. The new one may be null.
		if (null != transientGrObjListener) {
			transientGrObjListener.close();
			transientGrObjListener = null;
		}
		transientGrObjListener = buildTransientGrObjListener();
	}
	
	/**
	 * If there is no modification to do on the transient graphic object
	 * listener, returns null.
	 * 
	 * Default implementation is null.
	 * @return ATransientGrObjListener
	 */
	public ACvScrolledViewControl.ATransientGrObjListener buildTransientGrObjListener(){
		return null;
	}
	
	/** {@inheritDoc} */
	public final IValueNode<Boolean> getMultiViewEnableNode(){
		return multiViewEnableNode;
	}
	
	/**
	 * Aux views activation.
	 */
	private void activeAuxViews() {
		// Reads the node value unboxed; the node starts at false and must never hold null.
		boolean visible = multiViewEnableNode.getValue();
		upView.setActive(visible);
		rightView.setActive(visible);
		cornerView.setActive(visible);
	}
	
	/**
	 * @param node : the color table node.
	 */
	public final void setRampColorMapNode(IRampColorMapNode node) {
		ctNode.setReferenceNode(node);
	}
	/**
	 * @param un : the unit node.
	 */
	public final void setRefUnitNode(IUnitNode un) {
		refUnitNode.setReferenceNode(un);
	}
	/**
	 * @return the ramp color map node.
	 */
	public final IRampColorMapNode getRampColorMapNode() {
		return ctNode;
	}
	
	/**
	 * @return the unit node reference.
	 */
	public final IUnitNode getRefUnitNode() {
		return refUnitNode;
	}
	
	/**
	 * Do not override unless you know what you do.
	 * @return the multi view validated node.
	 */
	public final IROValueNode<Boolean> internalGetMultiViewEnableNode() {
		return multiViewEnableNode;
	}
	
	/** To be overridden.
	 * {@inheritDoc} */
	public void internalClearGraph() {
		// Nothing
	}
	
	/**
	 * @return the inner cv layered view.
	 */
	public final CvMultiView getView() {
		return cvScrolledView;
	}

	/**
	 * Do not override unless you know what you do.
	 * @return the transformable UI requester faced to client.
	 */
	public final ITransformable getTransformableSupport() {
		return cvScrolledView;
	}
	
	/** {@inheritDoc} */
	public CvViewGroup getCurrentGroup(){
		return cvScrolledView.getCurrentLayer();
	}
	
	/** {@inheritDoc} */
	public final void setCurrentGroup(CvViewGroup groupName){
		cvScrolledView.setCurrentLayer(groupName);
	}
	
	/** {@inheritDoc} */
	public void setNoCurrentGroup(){
		cvScrolledView.setNoCurrentLayer();
	}
	
	/**
	 * @return the currently selected statefull graphics objects.
	 */
    public List<GrObj> getCurrentGrObjs(){
    	return cvScrolledView.getCurrentGrObjs();
    }
	
    /**
     * Sets the currently selected statefull graphics objects.
     * This triggers e.g. moving them when the mouse clics.
     * @param grObj : the graphics objects.
     */
    public void setCurrentGrObjs(List<GrObj> grObj){
    	cvScrolledView.setCurrentGrObj(grObj);
    }
    

    public void setNoCurrentGrObjs(){
    	cvScrolledView.setNoCurrentGrObjs();
    }
    

    /** {@inheritDoc} */
    public final void addProgressChangeListener(final PropertyChangeListener propLst) {
    	cvScrolledView.addProgressChangeListener(propLst);
    }

    /** {@inheritDoc} */
    public final void removeProgressChangeListener(PropertyChangeListener propLst) {
    	cvScrolledView.removeProgressChangeListener(propLst);
    }
    
    /** {@inheritDoc} */
	public final void addGraphic(GrObj grObj, CvViewGroup layerName) {
    	cvScrolledView.addGraphic(grObj, layerName);
    }
	
	/** {@inheritDoc} */
    public final void addService(GrObj grObj, CvViewGroup layerName) {
    	cvScrolledView.addService(grObj, layerName);
    }

	/** {@inheritDoc} */
	public final void addGraphic(GrObj grObj) {
		cvScrolledView.addGraphic(grObj);
	}

	/** {@inheritDoc} */
	public final void addService(GrObj grObj) {
		cvScrolledView.addService(grObj);
	}

	/** {@inheritDoc} */
	public final void addService(int index, GrObj service) {
		cvScrolledView.addService(index, service);
	}
	
	/** {@inheritDoc} */
    public final void addService(int index, GrObj grObj, CvViewGroup layerName) {
    	cvScrolledView.addService(index, grObj, layerName);
    }

	/** {@inheritDoc} */
	public final void removeGraphic(GrObj grObj) {
		cvScrolledView.removeGraphic(grObj);
    }

	/** {@inheritDoc} */
    public final void removeService(GrObj service) {
    	cvScrolledView.removeService(service);
    }
	
	/** {@inheritDoc} */
	public void addRoi(IRoi roi){
		// Adds the ROI itself to the layout, while removeRoi removes by roi.getGrObj(). Both ends
		// go through roiLayoutGrObj.
		if(roi == null){
			throw new IllegalArgumentException("roi can't be null.");
		}
		roiLayoutGrObj.add(roi);
	}
	
	/** {@inheritDoc} */
	public void removeRoi(IRoi roi){
		if(roi == null){
			throw new IllegalArgumentException("roi can't be null.");
		}
		roiLayoutGrObj.remove(roi.getGrObj());
	}

	/** {@inheritDoc} */
    public final void addMenuHandler(IMenuContributor<MouseEvent> handler) {
    	cvScrolledView.addMenuHandler(handler);
	}

	/** {@inheritDoc} */
    public final void removeMenuHandler(IMenuContributor<MouseEvent> handler) {
    	cvScrolledView.removeMenuHandler(handler);
    }

	/** {@inheritDoc} */
    public final void setExternalUserBounds(RectangularArea externalUserBounds) {
    	cvScrolledView.setExternalUserBounds(externalUserBounds);
    }
    
    /** {@inheritDoc} */
	public final void setZoomedUserBounds(RectangularArea userBounds) {
		cvScrolledView.setZoomedUserBounds(userBounds);
	}

    /** {@inheritDoc} */
	public final void setZoomManager(IZoomManager zoomManager) {
		cvScrolledView.setZoomManager(zoomManager);
	}
    
    /** {@inheritDoc} */
	public final void resetZoom() {
		cvScrolledView.resetZoom();
	}

    /** {@inheritDoc} */
	public final AffineTransform getNormalizationTransform() {
		return cvScrolledView.getNormalizationTransform();
	}
	
	/** {@inheritDoc} */
	public void setMarginDims(CoordContext.MarginDimension margins) {
		cvScrolledView.setMarginDims(margins);
	}

    /** {@inheritDoc} */
	public final void setNormalizationTransform(AffineTransform normalization) {
		cvScrolledView.setNormalizationTransform(normalization);
	}
	
	/** {@inheritDoc} */
	public final void directRotate(){
		cvScrolledView.directRotate();
	}
	
	/** {@inheritDoc} */
	public final void addGraphic(final GrObj grObj, final ETypeView type) {
    	// A null type fails with NullPointerException at the switch itself. The default branch
    	// only matters if ETypeView gains a constant not handled here; the same holds for every
    	// per-view method below.
    	switch (type) {
		case Main:
			cvScrolledView.addGraphic(grObj);
			break;
		case Up:
			upView.addGraphic(grObj);
			break;
		case Right:
			rightView.addGraphic(grObj);
			break;
		case Corner:
			cornerView.addGraphic(grObj);
			break;
		default:
			throw new RuntimeException();
		}
    }

	/** {@inheritDoc} */
    public final void addService(final GrObj service, final ETypeView type) {
    	switch (type) {
		case Main:
	    	cvScrolledView.addService(service);
			break;
		case Up:
	    	upView.addService(service);
			break;
		case Right:
	    	rightView.addService(service);
			break;
		case Corner:
	    	cornerView.addService(service);
			break;
		default:
			throw new RuntimeException();
		}
    }

	/** {@inheritDoc} */
    public final void addService(final int index, final GrObj service, final ETypeView type) {
    	switch (type) {
		case Main:
	    	cvScrolledView.addService(index, service);
			break;
		case Up:
	    	upView.addService(index, service);
			break;
		case Right:
	    	rightView.addService(index, service);
			break;
		case Corner:
	    	cornerView.addService(index, service);
			break;
		default:
			throw new RuntimeException();
		}
    }

	/** {@inheritDoc} */
	public final void removeGraphic(final GrObj grObj, final ETypeView type) {
    	switch (type) {
		case Main:
			cvScrolledView.removeGraphic(grObj);
			break;
		case Up:
			upView.removeGraphic(grObj);
			break;
		case Right:
			rightView.removeGraphic(grObj);
			break;
		case Corner:
			cornerView.removeGraphic(grObj);
			break;
		default:
			throw new RuntimeException();
		}
    }
	
	/** {@inheritDoc} */
    public final void removeService(final GrObj service, final ETypeView type) {
    	switch (type) {
		case Main:
			cvScrolledView.removeService(service);
			break;
		case Up:
			upView.removeService(service);
			break;
		case Right:
			rightView.removeService(service);
			break;
		case Corner:
			cornerView.removeService(service);
			break;
		default:
			throw new RuntimeException();
		}
    }
	/** {@inheritDoc} */
    public final void addMenuHandler(final IMenuContributor<MouseEvent> handler, final ETypeView type) {
    	switch (type) {
		case Main:
	    	cvScrolledView.addMenuHandler(handler);
			break;
		case Up:
	    	upView.addMenuHandler(handler);
			break;
		case Right:
	    	rightView.addMenuHandler(handler);
			break;
		case Corner:
	    	cornerView.addMenuHandler(handler);
			break;
		default:
			throw new RuntimeException();
		}
	}

	/** {@inheritDoc} */
    public final void removeMenuHandler(final IMenuContributor<MouseEvent> handler, final ETypeView type) {
    	switch (type) {
		case Main:
	    	cvScrolledView.removeMenuHandler(handler);
			break;
		case Up:
	    	upView.removeMenuHandler(handler);
			break;
		case Right:
	    	rightView.removeMenuHandler(handler);
			break;
		case Corner:
	    	cornerView.removeMenuHandler(handler);
			break;
		default:
			throw new RuntimeException();
		}
    }

	/** {@inheritDoc} */
    public final void setExternalUserBounds(final RectangularArea externalUserBounds, final ETypeView type) {
    	switch (type) {
		case Main:
	    	cvScrolledView.setExternalUserBounds(externalUserBounds);
			break;
		case Up:
	    	upView.setExternalUserBounds(externalUserBounds);
			break;
		case Right:
	    	rightView.setExternalUserBounds(externalUserBounds);
			break;
		case Corner:
	    	cornerView.setExternalUserBounds(externalUserBounds);
			break;
		default:
			throw new RuntimeException();
		}
    }
    
    /** {@inheritDoc} */
	public final void setZoomedUserBounds(final RectangularArea userBounds, final ETypeView type) {
    	switch (type) {
		case Main:
			cvScrolledView.setZoomedUserBounds(userBounds);
			break;
		case Up:
			upView.setZoomedUserBounds(userBounds);
			break;
		case Right:
			rightView.setZoomedUserBounds(userBounds);
			break;
		case Corner:
			cornerView.setZoomedUserBounds(userBounds);
			break;
		default:
			throw new RuntimeException();
		}
	}

    /** {@inheritDoc} */
	public final void setZoomManager(final IZoomManager zoomManager, final ETypeView type) {
    	switch (type) {
		case Main:
			cvScrolledView.setZoomManager(zoomManager);
			break;
		case Up:
			upView.setZoomManager(zoomManager);
			break;
		case Right:
			rightView.setZoomManager(zoomManager);
			break;
		case Corner:
			cornerView.setZoomManager(zoomManager);
			break;
		default:
			throw new RuntimeException();
		}
	}
    /** {@inheritDoc} */
	public void setMarginDims(CoordContext.MarginDimension margins, ETypeView type) {
		switch (type) {
		case Main:
			cvScrolledView.setMarginDims(margins);
			break;
		case Up:
			upView.setMarginDims(margins);
			break;
		case Right:
			rightView.setMarginDims(margins);
			break;
		case Corner:
			cornerView.setMarginDims(margins);
			break;
		default:
			throw new RuntimeException();
		}
	}
    
	/**
	 * Build the ramp color panel and slide cursors proxies if not valid.
	 * 
	 * @return the rampColor panel
	 */
	public final ColTblView getRampColorPanel() {
		// Built once and reused. Every caller, including the preference listener, the clipboard
		// and export services, and releaseResources, forces this build.
		if (null == rampColorPanel) {
			rampColorPanel = ColTblViewFactory.build(ctNode, refUnitNode, getColorMapCursorFactory());
			rampColorPanel.addServiceGraphic(buildMinMaxGrObjForRampColorPanel());
			// Extra cursor bound to a constant 0 value whose node reports itself not settable, so
			// it is never moved by editing.
			rampColorPanel.addServiceGraphic(
					new HGraphCursor(new ValueNode<Double>(0d){

						@Override
						public boolean isSettable() {
							return false;
						}
						
					}));
		}
		return rampColorPanel;
	}
	
	/**
	 * @return build the min-max grobj for the ramp color panel.
	 */
	public GrObj buildMinMaxGrObjForRampColorPanel(){
		return new MinMaxLabelGrObj(ctNode, refUnitNode);
	}
	
	/**
	 * @param visible
	 */
	public final void setColorBarVisible(boolean visible) {
		// revalidate is needed after changing the component tree so Swing lays the view out again
		// around the added or removed panel.
		if (visible) {
			getRampColorPanel().setVisible(true);
			setComponentAfterLineEnds(getRampColorPanel());
			cvScrolledView.revalidate();
		} else {
			if (getRampColorPanel() != null) {
				removeComponent(getRampColorPanel());
				getRampColorPanel().setVisible(false);
				cvScrolledView.revalidate();
			}
		}
	}

	/**
	 * Preference Listener
	 */
	private class PrefsListener extends ANodeListener {
		/** {@inheritDoc} */
		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			// Runs on every transaction of either listened preference node, and builds the panel
			// if it did not exist yet.
			getRampColorPanel().setBackground(GraphicTools.getInstance().getColorBackGroundNode().getValue());
			getRampColorPanel().repaint();
		}
	}

	/**
	 * MultiView listening.
	 */
	private class MultiViewEnableNodeListener extends ANodeListener {
		/** {@inheritDoc} */
		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			activeAuxViews();
			if (multiViewEnableNode.getValue()) {
				// With multi-view on, the main view keeps margins only in two slots (15, 0, 0,
				// 15). The Up and Right panes take over the other two sides; with it off, all four
				// are 15.
				setMarginDims(new CoordContext.MarginDimension(15.0, 0.0, 0.0, 15.0), ETypeView.Main);
			} else {
				setMarginDims(new CoordContext.MarginDimension(15.0, 15.0, 15.0, 15.0), ETypeView.Main);
			}
		}
	}

	/**
	 * specialized ramp color implementation
	 */
	private final class CvScrolledViewRampColorService extends ARampColorService {
		/**
		 * @param state
		 *            : the ramp visibility state
		 */
		public CvScrolledViewRampColorService(IValueNode<RampColorState> state) {
			super(state);
		}

		/** {@inheritDoc} */
		@Override
		public boolean isVisible() {
			// Visibility means the panel is currently one of this control's components, not the
			// panel's own visible flag.
			return ArraysUtil.contains(getComponents(), getRampColorPanel());
		}

		/** {@inheritDoc} */
		@Override
		public boolean isRampColorAvailable() {
			return ctNode.getValue() != null;
		}

		/** {@inheritDoc} */
		@Override
		public void handleStateChanged() {
			// Every state other than VISIBLE, including any future one, hides the colour bar.
			switch (internalGetCurrentState()) {
			case VISIBLE:
				setColorBarVisible(true);
				break;
			case NOT_VISIBLE:
			default:
				setColorBarVisible(false);
			}
		}
	}
	
    /**
     * Return true if the measurement facilities are enabled.
     * Default is false.
     * 
     * @return true if the measurement facilities are enabled.
     */
    public boolean isMeasurementAvailable(){
    	return false;
    }
    
    /**
     * This method returns the unit node for the Measurement Service
     */
    public IUnitNode getUnitNodeForMeasurement() {
    	// Default throws. A subclass returning true from isMeasurementAvailable must override
    	// this, because addMeasure calls it.
    	throw new UnsupportedOperationException();
    }
    
    /**
     * @return The User Bounds node.
     */
    public IROValueNode<RectangularArea> getExternalBoundsNode() {
        return null;
    }

	/**
     * Set the ROI manager, if any, and the ROI layout to idle mode.
     */
    public void stopGrObjEdition() {
    	// The ROI manager exists only after internalGetRoiGrObjManager has been called, while the
    	// ROI layout always exists.
    	if (roiGrObjManager != null) {
    		roiGrObjManager.setIdleMode();
    	}
    	roiLayoutGrObj.setIdleMode();
    }
 
    /**
     * {@inheritDoc}
     * Default implementation is setup to main CV view.
     */
    public IValueNode<CoordContext> getCoordContextNode() {
    	// Also used by buildRoiGrObjManager, so overriding it moves ROIs to another coordinate
    	// context.
    	return getCoordContextNode(ETypeView.Main);
    }
    
    /**
     * @param type: type of the view in question
     * @return the valued coord context node.
     */
    public IValueNode<CoordContext> getCoordContextNode(final ETypeView type) {
    	switch (type) {
		case Main:
	    	return cvScrolledView.getCoordContextNode();
		case Up:
	    	return upView.getCoordContextNode();
		case Right:
	    	return rightView.getCoordContextNode();
		case Corner:
	    	return cornerView.getCoordContextNode();
		default:
	    	throw new RuntimeException();
		}
	}
	
	private IMenuContributorFactory menuSuperpositionContributorFactory = null;
	/**
	 * @param menuSuperpositionContributorFactory contributor factory
	 */
	public final void setMenuSuperpositionContributorFactory(
			IMenuContributorFactory menuSuperpositionContributorFactory) {
		this.menuSuperpositionContributorFactory = menuSuperpositionContributorFactory;
	}

	/**
	 * @param supMgr the manager of superposition
	 * @warning null superposition manager is authorized > no superposition
	 */
	public void setSuperpositionManager(ADnDSuperpositionMgr<I> supMgr) {
		// 1. Drop target building where it is needed
		if(null == dropTarget){
			// Built once, on the first call, even when supMgr is null. Drag events are then
			// rejected in DnDTargetListener until a manager is set.
			dropTarget = new DropTarget(getView(), DnDConstants.ACTION_COPY,
					dnDTargetListener, true);
		}
		//2. clear precedent superposition
		if (null != grSup) {
			// grSup and supMgr are always set and cleared together here, so a non-null grSup
			// implies a non-null supMgr.
			this.supMgr.removePropertyChangeListener(supMgrListener);
			this.supMgr = null;
			removeGraphic(grSup);
			grSup = null;
		}
		//3. reconfigure superposition
		if(supMgr != null) {
			// Setting the same manager again detaches and re-attaches the listener and replaces
			// the GrSuperposition graphic.
			this.supMgr = supMgr;
			this.supMgr.addPropertyChangeListener(supMgrListener);
			grSup = new GrSuperposition(this.supMgr);
			addGraphic(grSup);
		}
	}
	/**
	 * Do not override unless you really know what you do.
	 */
	public final void releaseSuperpositionManager() {
		// Leaves the drop target in place; later drags are rejected because supMgr is null.
		if ( null != supMgr) {
			supMgr.removePropertyChangeListener(supMgrListener);
			supMgr = null;
		}
		if ( null != grSup) {
			removeGraphic(grSup);
			grSup = null;
		}
	}

	@Override
	public void configUI() {
		// Forces the ramp colour panel to be built, so exports and clipboard always have a panel
		// to include.
		addService(AClipBoardService.class,
				new CvScrolledViewClipBoardService(this, cvScrolledView, getRampColorPanel()));
		addService(AImageExportService.class, getImageExportServiceImpl());
		addService(AImageExportToReportService.class, getImageExportToReportServiceImpl());

		// Without a factory, menuSuperposition stays null and is still passed to
		// add/removeMenuHandler when superposition opens or closes.
		if (null != menuSuperpositionContributorFactory) {
			menuSuperposition = menuSuperpositionContributorFactory.getMenuContributor(this,
					"IndicateursSourceMenu",
					OPEN_SUPERPOSITION);
		}

		// ++ populate service contributor
		getServiceContributor().addService(AImageExportService.class, getImageExportServiceImpl());
		// The getters are called again here, so the contributor receives separate instances from
		// those added with addService above. An override may return null for either.
		getServiceContributor().addService(AImageExportToReportService.class, getImageExportToReportServiceImpl());
		getServiceContributor().addService(AClipBoardService.class, new CvScrolledViewClipBoardService(this, cvScrolledView, getRampColorPanel()));
	}

	/**
	 * Called by configUI(), but overloadable to inject specific
	 * service implementation or null, in order to prevent any UI display...
	 * @return the service image export user interface.
	 */
	public AImageExportService getImageExportServiceImpl() {
		return  new CvScrolledViewImageExportService(this, cvScrolledView, getRampColorPanel());
	}
	
	/**
	 * Called by configUI(), but overloadable to inject specific
	 * service implementation or null, in order to prevent any UI display...
	 * @return the service image export to report user interface.
	 */
	public AImageExportToReportService getImageExportToReportServiceImpl() {
		return  new CvScrolledViewImageExportToReportService(this, cvScrolledView, getRampColorPanel());
	}

    /**
     * Drag and drop management
     */
    private class DnDTargetListener implements DropTargetListener {
   		/** {@inheritDoc} */
    	public void dragEnter(DropTargetDragEvent dtde) {
    		// Rejects the drag while no superposition manager is set.
    		if (supMgr == null) {
    			dtde.rejectDrag();
    			return;
    		}
    		// canAccept returns a DnD action; any value other than ACTION_NONE is accepted with
    		// that exact action.
    		int accept = supMgr.canAccept(dtde.getCurrentDataFlavors());
    		switch (accept) {
    		case DnDConstants.ACTION_NONE:
    			dtde.rejectDrag();
    			break;
    		default:
    			dtde.acceptDrag(accept);
    		}
    	}
   		/** {@inheritDoc} */
    	public void dragExit(DropTargetEvent dte) {
    	}
   		/** {@inheritDoc} */
    	public void dragOver(DropTargetDragEvent dtde) {
    	}
   		/** {@inheritDoc} */
    	public void drop(DropTargetDropEvent dtde) {
    		// Checked again on drop because the manager may have been released since dragEnter,
    		// and a drop event must be either rejected or handed on.
    		if (supMgr == null) {
    			dtde.rejectDrop();
    			return;
    		}
    		int accept = supMgr.canAccept(dtde.getCurrentDataFlavors());
    		switch (accept) {
    		case DnDConstants.ACTION_NONE:
    			dtde.rejectDrop();
    			break;
    		default:
    			// Accepting and completing the drop is left to the manager.
    			supMgr.acceptDrop(dtde);
    		}
    	}
   		/** {@inheritDoc} */
    	public void dropActionChanged(DropTargetDragEvent dtde) {
    	}
    }

    /**
     * Activates or deactivates the drop target, if built.
     * @param active
     */
    public void setActiveDnd(boolean active){
    	if( null != dropTarget){
    		dropTarget.setActive(active);
    	}
    }
	/**
	 * cas client pour surcharger la mise a jour du service mesure
	 */
	public void set0Curseur() {
	}
	/**
	 * cas client pour surcharger la mise a jour du service mesure
	 */
	public void set1Curseur() {
	}
	/**
	 * cas client pour surcharger la mise a jour du service mesure
	 */
	public void set2Curseurs() {
	}
    /**
     * Add a listener upon Superposition change
     * @param listener
     */
    public void addSuperpositionListener(PropertyChangeListener listener) {
    	propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove a listener upon Superposition change
     * @param listener
     */
    public void removeSuperpositionListener(PropertyChangeListener listener) {
    	propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
	/**
	 * Reference build (validated by factory)
	 * Void by default (early validation)
	 * @return the linePanel
	 */
	public LinePanel buildScanSuperUI() {
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	public IToolBoxDesc getParamComponent(String key) {
		// The key must be non-null. The superposition panel is offered whether or not multi-view
		// is available, while the multi-view checkbox needs isMultiViewAvailable; other keys yield
		// null.
		if(key.equals(OPEN_SUPERPOSITION)) {
			CtbPanelControle panel = new CtbPanelControle();
			panel.addPanelItem(buildScanSuperUI());
			return ToolBoxDescFactory.build(panel);
		}
		if(isMultiViewAvailable() && key.equals(MULTI_VIEWS)) {
			CtbPanelControle panel = new CtbPanelControle();
			// The checkbox is bound to multiViewEnableNode, so toggling it triggers
			// MultiViewEnableNodeListener.
			panel.addCheckBox(UI_LABELS.getString("activeMultiView"), multiViewEnableNode);
			return ToolBoxDescFactory.build(panel);
		}
		return null;
	}

	/**
	 * Return true is multi view can be activated.
	 * Default is false.
	 * 
	 * @return true/false
	 */
	public boolean isMultiViewAvailable() {
		return false;
	}
    
	/**
	 * Define the listener
	 */
    private class SupMgrListener implements PropertyChangeListener {
        /** {@inheritDoc} */
    	public void propertyChange(PropertyChangeEvent evt) {
    		Object source = evt.getSource();
    		String propertyName = evt.getPropertyName();
    		// Only "SetChange" events from the current manager count. A non-empty IGr2dObjInfo
    		// array opens the superposition, and an empty one closes it.
    		if( source == supMgr && propertyName.equals("SetChange")) {
    			IGr2dObjInfo[] newValue = (IGr2dObjInfo[])evt.getNewValue();
    			if(newValue.length > 0) {
    				handleOpenSuperposition();
    			} else {
    				handleCloseSuperposition();
    			}
    		}
    	}
    }

    /**
     * Fire Open Sup
     */
    public void handleOpenSuperposition() {
    	// Old and new values are both null, so PropertyChangeSupport always delivers this event to
    	// listeners.
    	propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, OPEN_SUPERPOSITION, null, null));
    	addMenuHandler(menuSuperposition);
    }
    
    /**
     * Fire Close Sup
     */
    public void handleCloseSuperposition() {
    	propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, CLOSE_SUPERPOSITION, null, null));
    	removeMenuHandler(menuSuperposition);
    }

    /**
     * Wrapper of the cursor service requester.
     */
    private static class CursorsSrvProvider extends ACursorService {
		/**
		 * @param node
		 */
		public CursorsSrvProvider(CursorStateNode node) {
			super(node);
		}
	}
    
    /**
     * Listener upon the node cursor
     */
    private class AdapterListener extends ANodeListener {
		@Override
		public void handlePropertyChangeEvent(PropertyChangeEvent evt) {
			super.handlePropertyChangeEvent(evt);
			// Only cursor-state events are acted on. The "Group_Mesure" board is enabled exactly
			// when the state is TWO.
			if (null != cursorStateNode && evt.getSource() == cursorStateNode) {
				switchCursorState(cursorStateNode.getValue());
				if(getDataBoardService() != null){
					getDataBoardService()
					.setEnabledBoard(cursorStateNode.getValue() == CursorState.TWO, "Group_Mesure");
				}
			}
		}
    }
    
    /**
     * Method for setting the Number of, which can be produced on the current view :
     * 
     * - 0 Cursor
     * - 1 Cursor
     * - 2 Cursor
     * @param state
     */
	private void switchCursorState(final CursorState state) {
		// A null state fails with NullPointerException at the switch.
		switch (state) {
		case NONE:
			set0Curseur();
			break;
		case ONE:
			set1Curseur();
			break;
		case TWO:
			set2Curseurs();
			break;
		default:
			break;
		}
	}

	/** {@inheritDoc} */
	public void releaseResources() {
		// Views are released before the colour panel and listeners are detached. The drop target
		// listener is removed before the reference is cleared.
		super.releaseResources();
		if (null != cvScrolledView) {
			internalClearGraph();
			cvScrolledView.releaseResources();
			upView.releaseResources();
			rightView.releaseResources();
			cornerView.releaseResources();
			removeComponent(cvScrolledView);
			// release the color map panel
			getRampColorPanel().releaseResources();
		}
		if(null != dropTarget){
			dropTarget.removeDropTargetListener(dnDTargetListener);
		}
		dropTarget = null;
		// Mirrors the listenTo calls made in the constructor on the same preference nodes.
		prefsListener.stopListening(GraphicTools.getInstance().getColorBackGroundNode());
		prefsListener.stopListening(GraphicTools.getInstance().getColorScaleNode());
		if(null != cursorStateNode){
			// Mirrors listenTo in postConfigUI; both happen only when a cursor state node was
			// supplied.
			adapterListener.stopListening(cursorStateNode);
		}
		if(roiGrObjManager != null) {
			roiManagerListener.stopListening(roiGrObjManager.getGraphicalSelectedRoiListNode());
			roiGrObjManager.releaseResources();
			roiGrObjManager = null;
		}
		// Mirrors the registration done in postConfigUI.
		GlobalServiceSupportViewManager.unregisterServiceSupportView(this);
	}

	/** {@inheritDoc} */
	@Override
	public void postConfigUI() {
		super.postConfigUI();
		configTransientGrObjListener();
		if(null != cursorStateNode){
			// Attached here rather than in the constructor, after configuration. The board state
			// is synced once immediately because the listener reacts only to later changes.
			adapterListener.listenTo(cursorStateNode);
			if(getDataBoardService() != null){
				getDataBoardService().setEnabledBoard(cursorStateNode.getValue() == CursorState.TWO, "Group_Mesure");
			}
		}
		GlobalServiceSupportViewManager.registerServiceSupportView(this);
		// ++ ROI: configure the roi node controller
		configureRoiNodeController();
		// ++ ROI: build the editor controller.
		configureRoiEditorController();
	}
	
	/**
	 * @return an integer that is the bitwise of the supported roi types {@link ERoi#id}
	 */
	public  int internalGetAuthorizedRoiTypes(){
		return 0;
	}

	/**
	 * Hook to configure the roi node controller. Does nothing by default.
	 */
	public void configureRoiNodeController(){
		// nothing 
	}
	/**
	 * Fix the roi editor controller.
	 * Here is no implementation to define the controller.
	 * The real work has to be done at Impl Level
	 */
	private void configureRoiEditorController(){
		// May be null, which is the default.
		roiEditorController = internalBuildRoiEditorController();
	}
	
	/**
	 * Build the roi editor controller.
	 * Void by default.
	 * @return the roi editor controller to set out.
	 */
	public RoiEditorController<?,?> internalBuildRoiEditorController(){
		return null;
	}
    /** The selected roi listener */
    private class RoiManagerListener extends ANodeListener {
    	/** {@inheritDoc} */
        @Override
        public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
           	// Only a non-empty selection switches the board; clearing the selection leaves the
           	// selected board unchanged.
           	if(!roiGrObjManager.getGraphicalSelectedRoiListNode().getValue().isEmpty()) { 
        		handleSelectedRoiNodeListChanged();
            }
        }
    }
    
    /**
     * Default implementation of the behavior of the selection of a roi in the Image
     * View. In this implementation, we put a data board selection mechanism without
     * callback for the data board of the implementation. We use this instead of a 
     * "setVisible" mechanism in order to get a similar behavior of the tab selection
     * in the Measurement and the Result view.
     */
    public final void handleSelectedRoiNodeListChanged(){
    	final IServiceUI dataBoardUI = getDataBoardService();
    	// The ROI board is selected only when RoiTabPolicy allows leaving the currently selected
    	// board.
    	if (dataBoardUI != null 
    			&& RoiTabPolicy.canSelectRoiTabOnRoiSelection(dataBoardUI.getSelectedBoard())) { 
    		dataBoardUI.setSelectedBoard(RoiTabPolicy.ROI_BOARD);
    	}
    }
    
    /** 
     * Adds Measurement Service
     */
	public void addMeasurementService() {
		final MeasurementService service = new MeasurementService();
		addService(AMeasurementService.class, service);
        getServiceContributor().addService(AMeasurementService.class, service);
	}
    
	/* 
	 * Specialized measurement service
	 */
	private class MeasurementService extends AMeasurementService {
        /** {@inheritDoc} */
		public boolean isMeasurementAvailable() {
			return ACvMultiViewControl2D.this.isMeasurementAvailable();
		}

        /** {@inheritDoc} */
        public void addMeasure() {
        	// Deferred to the Swing event thread, so any exception such as the default one from
        	// getUnitNodeForMeasurement surfaces there, not in the caller.
        	SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					IROValueNode<RectangularArea> externalBoundsNode = getExternalBoundsNode();
					IUnitNode unitNodeForMeasurement = getUnitNodeForMeasurement();
					DefaultMeasureContextFactory measureContextFactory = new DefaultMeasureContextFactory();
					DefaultMeasureGrObjFactory measureGrObjFactory = new DefaultMeasureGrObjFactory();
					MeasureGrObjUtil.MeasureGrObjManager manager = MeasureGrObjUtil.addMeasureGrObj(ACvMultiViewControl2D.this, 
							externalBoundsNode, unitNodeForMeasurement, measureContextFactory, measureGrObjFactory);
					setCurrentMeasureGrObjManager(manager);
				}
			});

        }
	}

	public BufferedImage getBufferedImage() {
		// Reads the field directly, so the panel must already have been built, for example by
		// configUI. When visible, the colour bar is aggregated with the view image.
		if (rampColorPanel.isVisible()) {
			return BufferedImageTools.aggregate(cvScrolledView.getBufferedImage(), rampColorPanel.getBufferedImage());
		}
		return cvScrolledView.getBufferedImage();
	}
	
	/**
	 * Add the supplied graphical object information to the
	 * superposition controller, if such one is set.
	 * 
	 * Should be invoked by the implementation to maintain the superposition.
	 * @param info the graphical object informations.
	 */
	public void addObjInfo(I info){
		// Ignored while no superposition manager is set, so implementations may call it
		// unconditionally.
		if (supMgr != null) {
			supMgr.addGrObjInfo(info);
		}
	}
	/**
	 * Remove the supplied graphical object information to the
	 * superposition controller, if such one is set.
	 * 
	 * Should be invoked by the implementation to maintain the superposition.
	 * @param info the graphical object informations.
	 */
	public void removeObjInfo(I info){
		if (supMgr != null) {
			supMgr.removeGrObjInfo(info);
		}
	}

}
