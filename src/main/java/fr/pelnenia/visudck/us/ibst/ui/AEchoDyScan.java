/*
 * An abstract indexed scan view that plots a one-dimensional echo curve twice: once from the full
 * data nodes and once from the limited ones. It shows one or the other depending on whether data
 * limiting is on. Domain definitions, the algorithm descriptor and the superposition manager are
 * built on first request and then cached in fields. createScan builds the accessor nodes behind
 * the two EchoScan curves, and setDataLimited then switches their visibility, so createScan must
 * run before setDataLimited. Text export and drag-and-drop both read the full-data accessor, and a
 * data-board property listener clears the superposition when its board is removed.
 */
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.event.IPropertyListener;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.GrObjContainer;
import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.curve.ACurveScan;
import fr.pelnenia.civavisu.core.graph.curve.algo.PolyLineAlgo;
import fr.pelnenia.civavisu.core.util.LinePanel;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.swing.UIHelper;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.util.TxtFileReadWrite;
import fr.pelnenia.visudck.core.ui.AViewControl;
import fr.pelnenia.visudck.core.ui.EnumRadioButtonControlUI;
import fr.pelnenia.visudck.core.ui.ToolBoxDescFactory;
import fr.pelnenia.visudck.core.ui.serv.ITxtExportService;
import fr.pelnenia.visudck.core.util.awt.GeneralPathClipper;
import fr.pelnenia.visudck.us.ibst.data.DomainDefInstanceNode;
import fr.pelnenia.visudck.us.ibst.data.algo.graph1d.EGraph1DDataAlgoDescriptor;
import fr.pelnenia.visudck.us.ibst.dnd.ScanDataFlavor;
import fr.pelnenia.visudck.us.ibst.graph.EGrScanInfo;
import fr.pelnenia.visudck.us.ibst.graph.IGrScanInfo;
import fr.pelnenia.visudck.us.ibst.graph.seg.GrSegObj;
import fr.pelnenia.visudck.us.ibst.graph.seg.GraphSegFactory;
import fr.pelnenia.visudck.us.ibst.session.desc.EAxe;
import fr.pelnenia.visudck.us.ibst.ui.algodrivernodes.AlgoDescriptor;
import fr.pelnenia.visudck.us.ibst.ui.echody.EchoScanTxtExport;
import fr.pelnenia.visudck.us.ibst.ui.roi.RoiNodeMapController;
import fr.pelnenia.visudck.us.ibst.ui.superposition.IbstScanSuperMgr;
import fr.pelnenia.visudck.us.ibst.ui.superposition.IbstScanSuperUi;
import fr.pelnenia.visudck.us.ibst.ui.superposition.ScanSuperEditor;
import fr.pelnenia.visudck.us.ibst.ui.visitors.IGlobalViewVisitor;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.util.Messages;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AEchoDyScan extends AIndexedScan{



	private static final long serialVersionUID = 4444848241790384095L;

	private static final Messages UILABELS = new Messages(AEchoDyScan.class,
			"UiLabels");
	private static final Logger LOGGER = Logger.getLogger(AEchoDyScan.class
			.getName());
	
	private static final Messages ERRORS = new Messages(AEchoDyScan.class,
			"ErrorMessages");

	/**
	 * Stays null until first requested, and is never created while the native type is
	 * EGrScanInfo.None.
	 */
	private IbstScanSuperMgr echoSuperMgr=null;
	/**
	 * The full-data and limited-data accessors, curves and segment objects come in pairs; each
	 * pair is filled in by createScan or createSegScan.
	 */
	private GraphicController.AAccessorNode accessor;
	private GraphicController.AAccessorNode limitaccessor;
	private ACurveScan scan;
	private ACurveScan limitscan;
	private GrSegObj scanseg;
	private GrSegObj limitscanseg;
	
	/**
	 * Cached after the first getter call, so later changes to the nodes support do not rebuild
	 * these nodes.
	 */
	private DomainDefInstanceNode domainDefNode = null;
	private DomainDefInstanceNode limitDomainDefNode = null;

	private AlgoDescriptor algoDescriptor = null;
	
	public AEchoDyScan(EIbstTypeView typeView, IIbstViewContext viewCtx,
			boolean noUI) {
		super(typeView, viewCtx, noUI);
		
		// Registered at construction so the export service exists before any UI is configured.
		addService(ITxtExportService.class, new TxtExportService());

	}

	public AEchoDyScan(EIbstTypeView typeView, IIbstViewContext viewCtx) {
		// The short constructor always passes true for noUI.
		this(typeView, viewCtx, true);
	}

	@Override
	public IInstanceNode<IDomainDefinition> getGlobalDomainDefNode() {
		if (null == domainDefNode){
			// The cursor array is read at indexes 2, 3 and 0, in that order, plus the cursor
			// quantity at index 7; the four fixed-cursor nodes come from the subclass.
			IInstanceNode userSource = getNodesSupport()
					.getSourceNode();
			IIntegerNode[] cursors = getNodesSupport().getCurseurs();
			domainDefNode = new DomainDefInstanceNode(
					cursors[2],
					cursors[3],
					cursors[0],
					getNodesSupport().getQteCurseur(7), userSource,getIncMecFixed(),
					getBalMecFixed(),
					getBalElecFixed(),
					getTirFixed());
		}
		return domainDefNode;
	}
	
	/**
	 * Subclasses supply, for each dimension, which fixed-cursor choice the domain definitions use;
	 * both domain nodes receive the same four nodes.
	 */
	public abstract IROValueNode<EFixedCursorID> getIncMecFixed();
	public abstract IROValueNode<EFixedCursorID> getBalMecFixed();
	public abstract IROValueNode<EFixedCursorID> getBalElecFixed();
	public abstract IROValueNode<EFixedCursorID> getTirFixed();
	
	@Override
	public IInstanceNode<IDomainDefinition> getLimitedDomainDefNode() {
		if (null == limitDomainDefNode){
			// Built like the global node, with the same cursor indexes, but from the limited nodes
			// support.
			IInstanceNode userSource = internalGetLimitedNodesSupport()
					.getSourceNode();
			IIntegerNode[] cursors = internalGetLimitedNodesSupport()
					.getCurseurs();
		    limitDomainDefNode = new DomainDefInstanceNode(
					cursors[2],
					cursors[3],
					cursors[0],
					internalGetLimitedNodesSupport().getQteCurseur(7),
					userSource,
					getIncMecFixed(),
					getBalMecFixed(),
					getBalElecFixed(),
					getTirFixed());		}

		return limitDomainDefNode;
	}
	
	
	

	

	/*********************************************************************/
	/** SUPERPOSITION **/
	/*********************************************************************/

	
	@Override
	public final void configUI() {
		super.configUI();
		// Views whose native type is None get no superposition manager at all.
		if (getNativeType()!=EGrScanInfo.None)setSuperpositionManager(getIbstScanSuperMgr());
	}

	private IbstScanSuperMgr getIbstScanSuperMgr() {
		// Created once, from the native type and the types whose names start with the X axis name.
		if (echoSuperMgr == null && getNativeType()!=EGrScanInfo.None)
		echoSuperMgr=new IbstScanSuperMgr(new EchoScanSuperMgr(),
				getNativeType(), getAuthTypes());
		return echoSuperMgr;
	}

	/**
	 * Lets the superposition manager reach this view's current view context and source, and build
	 * an editor per superimposed graph.
	 */
	private class EchoScanSuperMgr implements IbstScanSuperMgr.IIbstCurveSuperMgr {

		@Override
		public IInstanceNode<IIBSTSrc> getSourceNode() {
			return internalGetCurrentViewContext()
					.getSourceNode();
		}

		@Override
		public boolean isSameViewContext(IIbstViewContext aViewContext) {
			// Compares by identity, so only the very same context object counts as the same view.
			return aViewContext == internalGetCurrentViewContext();
		}

		@Override
		public LinePanel buildEditor(IbstScanSuperMgr.GraphInfo info, IInstanceNode<IIBSTSrc> src) {
			return new ScanSuperEditor(info, src);
		}

	}

	public EGrScanInfo getNativeType() {
		// Relies on the type view's string form matching the name of an EGrScanInfo constant.
		return EGrScanInfo.valueOf(getTypeView().toString());
	}

	public EGrScanInfo[] getAuthTypes() {
		EAxe xaxis = getTypeView().getXAxisFromName();
		List<EGrScanInfo> types = new ArrayList<EGrScanInfo>(1);
		for (EGrScanInfo gr : EGrScanInfo.values()) {
			// An index of 0 means the constant's name starts with the X axis name; a constant
			// whose name merely contains it elsewhere is skipped. With no match the result is an
			// empty array.
			if (gr.toString().indexOf(xaxis.toString()) == 0) {
				types.add(gr);
			}
		}
		EGrScanInfo[] themarray = new EGrScanInfo[types.size()];
		for (int i = 0; i < themarray.length; i++)
			themarray[i] = types.get(i);
		return themarray;
	}

	@Override
	public final LinePanel buildScanSuperUI() {
		return new IbstScanSuperUi(getIbstScanSuperMgr());
	}

	@Override
	public final GrObj createScan() {

			// Both accessors use the current domain definition node and the same algorithm driver
			// node; only the nodes support and source node differ between full and limited data.
			accessor=AccessorNodeFactory.createAccessorNode(getTypeView(),
					                                        getNodesSupport(),
					                                        getNodesSupport().getSourceNode(), 
					                                        getCurrentDomainDefNode(), 
					                                        getAlgoDescriptor().getAlgoDriverNode());
			
			limitaccessor=AccessorNodeFactory.createAccessorNode(getTypeView(),
                    internalGetLimitedNodesSupport(),
                    internalGetLimitedNodesSupport().getSourceNode(), 
                    getCurrentDomainDefNode(), 
                    getAlgoDescriptor().getAlgoDriverNode());
	
			scan = new EchoScan(accessor);
			limitscan = new EchoScan(limitaccessor);
			// The curve color is read once here, so both curves start with the color current at
			// creation.
			scan.setColor(GraphicTools.getInstance().getColorCurveNode()
					.getValue());
			limitscan.setColor(GraphicTools.getInstance().getColorCurveNode()
					.getValue());
			
			// Only curves of a real native type can be dragged out as transferable graphs.
			if (getAuthTypes() != null&& getNativeType()!=EGrScanInfo.None) {
				scan.setGraphTransferable(new EchoTransferable());
				limitscan.setGraphTransferable(new EchoTransferable());

			}
		// The container holds the full-data curve first and the limited-data curve second.
		GrObjContainer cont = new GrObjContainer();
		cont.addGraphic(scan);
		cont.addGraphic(limitscan);

		return cont;
	}

	@Override
	public final GrObj createSegScan() {
			 scanseg = GraphSegFactory.getGraphSeg(getIbstViewContext(),
					 this.getAxisQuantities(),this.getFixedDimensions(),this,false);
			 // The second segment object is built on the limited view context, and its last flag
			 // is true.
			 limitscanseg = GraphSegFactory.getGraphSeg(getIbstViewContext().getLimitedViewContext(),
					this.getAxisQuantities(),this.getFixedDimensions(),this,true);

		GrObjContainer cont = new GrObjContainer();
		cont.addGraphic(scanseg);
		cont.addGraphic(limitscanseg);
		return cont;
	}

	@Override
	public final void setDataLimited(boolean data) {


		// The superclass is updated before the graphics are switched.
		super.setDataLimited(data);

		// Exactly one curve of the pair is visible and active at a time: data true shows the
		// limited curve, data false the full one. The curves are not null-checked, so createScan
		// must have run first.
		scan.setVisible(!data);
		scan.setActive(!data);
		limitscan.setVisible(data);
		limitscan.setActive(data);

		// The segment objects exist only once createSegScan has run, hence the null checks.
		if (null != scanseg) {
			scanseg.setVisible(!data);
			scanseg.setActive(!data);
		}
		if (null != limitscanseg) {
			limitscanseg.setVisible(data);
			limitscanseg.setActive(data);
		}


	}

	/**
	 * A polyline curve whose path is clipped to the current user bounds before drawing.
	 */
	public static class EchoScan extends ACurveScan{

		public EchoScan(GraphicController.AAccessorNode accessor) {
			super(accessor,new PolyLineAlgo());
		}

		@Override
		public final  GeneralPath internalGetGeneralPath(CoordContext coords,
				GeneralPath path) {
			return GeneralPathClipper.clip(coords.getUserBounds().getDirect(),path);
		}
	}

	@Override
	public AViewControl.IToolBoxDesc getParamComponent(String paramName) {

		// The displayed-data parameter becomes a radio-button group over the authorized algorithm
		// types, but only when a driver node exists; otherwise the superclass decides.
		if (paramName.equals("DISPLAYED_DATA")&& getAlgoDescriptor().getAlgoDriverNode() != null) {

			return ToolBoxDescFactory
					.build(new EnumRadioButtonControlUI(getAlgoDescriptor().getAlgoDriverNode(),
							getAlgoDescriptor().getAuthorizedAlgoTypes()));
		} 

		return super.getParamComponent(paramName);

	}




	/*********************************************************************/
	/** Export TXT **/
	/*********************************************************************/

	private class TxtExportService implements ITxtExportService{

		@Override
		public void export() {
			// Export reads the full-data accessor and source, whichever curve is on display.
			final IIBSTSrc source = getNodesSupport()
					.getSourceNode().getInstance();



			PolyLineAlgo.Accessor pointsAccessor = (PolyLineAlgo.Accessor) accessor.getInstance();
			// Nothing is exported while the accessor has no instance.
			if (pointsAccessor == null)
				return;
			double[][] points = null;
			try {
				// If the thread is interrupted, a warning is logged and the export stops before
				// any file is chosen.
				points = pointsAccessor.getPoints(null);
			} catch (InterruptedException e) {
				LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"));
				return;
			}
			double ampRef, dt;
			try {
				ampRef = source.getAmpReference();
				dt = source.getDt();
			} catch (InterruptedException e) {
				LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"));
				return;
			}

			EchoScanTxtExport exporter = new EchoScanTxtExport();
			// A null file ends the export without writing anything.
			File f = TxtFileReadWrite.choixFichier();
			if (null != f) {
				exporter.export(dt, ampRef, points, getAxisQuantities(), f);
			}
		}

	}




	/*********************************************************************/
	/** Echo transferable **/
	/*********************************************************************/

	private class EchoTransferable implements Transferable {

		/**
		 * Stays null if building the flavor throws ClassNotFoundException, which is only printed.
		 */
		private DataFlavor scanDataFlavor;

		public EchoTransferable() {
			try {
				// The anonymous subclass looks up the view context on each call, not at
				// construction.
				this.scanDataFlavor = new ScanDataFlavor(null,
						AEchoDyScan.this.getNativeType()) {

					@Override
					public IIbstViewContext getIbstViewContext() {
						return AEchoDyScan.this.internalGetCurrentViewContext();
					}
				};
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}

		@Override
		public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException, IOException {
			// Each request returns a fresh descriptor whose createGraph builds a new EchoScan on
			// the full-data accessor.
			if (this.scanDataFlavor.equals(flavor))
				return new IGrScanInfo() {

					@Override
					public IIbstViewContext getIbstViewContext() {
						return AEchoDyScan.this.internalGetCurrentViewContext();
					}

					@Override
					public EGrScanInfo getTypeScan() {
						return AEchoDyScan.this.getNativeType();
					}

					@Override
					public GrObj createGraph() {
						return new EchoScan(accessor);
					}
				};
			throw new UnsupportedFlavorException(flavor);
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { this.scanDataFlavor };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return flavor.equals(this.scanDataFlavor);
		}
	}
	
	
	/***************************************************************************************************************************/
	 /** SUPERPOSITION **/
	/***************************************************************************************************************************/
	
	    @Override
	    public void handleOpenSuperposition() {
			
	    	// The board and its collapsible superposition pane are created only once; focus,
	    	// visibility and selection are applied on every call.
	    	AViewControl.IServiceUI dataBoard=getDataBoardService();
	    	if (null!=dataBoard){
			   if (!dataBoard.isBoardExisting(SUPERPOSITION_DATA_BOARD)){
		       dataBoard.addBoard(SUPERPOSITION_DATA_BOARD, UILABELS.getString("Superposition"));
			   dataBoard.addToolBox(SUPERPOSITION_DATA_BOARD, UIHelper.createCollapsiblePane(buildScanSuperUI(),
					 UILABELS.getString("SuperpositionParam"),dataBoard.buildDockActionListener("Superposition", AEchoDyScan.this),false,false));
		       
			   }
			   dataBoard.ensureFocusGained(AEchoDyScan.this);
		       dataBoard.ensureDataBoardVisibleOf(AEchoDyScan.this);
		       dataBoard.setSelectedBoard(SUPERPOSITION_DATA_BOARD);	
			   
			}
	    	
		}
	    @Override
	    public final void handleCloseSuperposition() {
	    	
	    	AViewControl.IServiceUI dataBoard=getDataBoardService();
	    	// Removal happens only if the board exists, so repeated closes do nothing.
	    	if (null!=dataBoard && dataBoard.isBoardExisting(SUPERPOSITION_DATA_BOARD)){
	    		dataBoard.removeBoard(SUPERPOSITION_DATA_BOARD);
			  
	    	}
	    	
		}
	    
	    @Override
	    public final void registerDataBoardServiceListener() {
	    	super.registerDataBoardServiceListener();
	    	AViewControl.IServiceUI dataBoard=getDataBoardService();
	    	if (null!=dataBoard){
	    		// The single listener instance is the one removed in
	    		// unregisterDataBoardServiceListener, so add and remove match.
	    		dataBoard.addPropertyListener(listener);
			  
	    	}
	    }
	    
	    @Override
	    public final void unregisterDataBoardServiceListener() {
	    	super.unregisterDataBoardServiceListener();
	    	AViewControl.IServiceUI dataBoard=getDataBoardService();
	    	if (null!=dataBoard){
	    		dataBoard.removePropertyListener(listener);
			  
	    	}
	    }
	    
		/**
		 * Serves both as the board key and as the value the listener compares against on removal.
		 */
		private static final String SUPERPOSITION_DATA_BOARD="SUPERPOSITION_DATA_BOARD";
	    
	    private final PropertyListenerDataBoard listener=new PropertyListenerDataBoard();
	    
	    
	    @SuppressWarnings("unchecked")
		private class PropertyListenerDataBoard implements IPropertyListener{

				public PropertyListenerDataBoard() {
				}

						@Override
				public void propertyChanged(Object source,String prop,Object...o){
			        	// Reacts only to a BOARD_REMOVED event from this view's own board service
			        	// that carries exactly one argument equal to the superposition board key.
			        	// A non-String argument would throw ClassCastException.
			        	if(source==getDataBoardService() && prop.equals("BOARD_REMOVED") && null!=o && o.length==1 && ((String)o[0]).equals(SUPERPOSITION_DATA_BOARD)){	
			        		// Removing the board drops every superimposed graph.
			        		getIbstScanSuperMgr().removeAll();
			        	}
					}
	    	
	    }
	

		@Override
		public int internalGetAuthorizedRoiTypes() {
			// No ROI type is authorized; this pairs with the null ROI controller below.
			return 0;
		}
		/**
		 * All four dimensions start as WHOLE_DOMAIN; each listed index is then set to
		 * CURRENT_VALUE. For example, {1, 3} gives WHOLE_DOMAIN, CURRENT_VALUE, WHOLE_DOMAIN,
		 * CURRENT_VALUE. Duplicate indexes change nothing more, and an index outside 0 to 3 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static final EFixedCursorID[]  getIBSTDimDefaultDomains(final int[] currentValueDims){
			EFixedCursorID[] arrayToReturn=new EFixedCursorID[4];
			for (int i=0;i< 4;i++){
				arrayToReturn[i]=EFixedCursorID.WHOLE_DOMAIN;
			}
			for (int i=0;i< currentValueDims.length;i++){
				arrayToReturn[currentValueDims[i]]=EFixedCursorID.CURRENT_VALUE;
			}
			return arrayToReturn;
			
			
		}
	
    public PolyLineAlgo.Accessor getPolyLineAlgoAccessor(){
		// Depends on createScan having set the accessor; the cast assumes the accessor's instance
		// is a PolyLineAlgo accessor.
		return (PolyLineAlgo.Accessor) accessor.getInstance();
	}
    
	public GraphicController.AAccessorNode getAccessor(){
		return accessor;
	}
	
	@Override
	public void accept(IGlobalViewVisitor ibstDataVisitor) {
		// Double dispatch: the visitor is given this object through its echo-scan method.
		ibstDataVisitor.visitEchoDyScan(this);
	}
	@Override
	public RoiNodeMapController internalBuildRoiNodeController() {
		// No ROI node controller is built for these views.
		return null;
	}

	
	
	
	/**
	 * Correspond au descripteur de l'options d'algorithme de calcul d'amplitude orbitale/Echo
	 */
	public AlgoDescriptor getAlgoDescriptor() {
		// Created once from the type view and the view context's source node; getParamComponent,
		// createScan and getAlgoDriverNode all share this instance.
		if (algoDescriptor == null) {
			algoDescriptor = AlgoDescriptor.createAlgoDescriptorNode(getTypeView(), getIbstViewContext().getSourceNode());
		}
		return algoDescriptor;
	}
	
	public IPropertyValueNode<EGraph1DDataAlgoDescriptor> getAlgoDriverNode(){
		return getAlgoDescriptor().getAlgoDriverNode();
	}
	
	/**
	 * Interface de création de noeud et de composant GUI.
	 *
	 * @param <NODE> le type de l'option de noeud de donnée
	 * @param <GUI> le type de composant GUI
	 */
	public static interface IAssoGUIComponentFactory<NODE,GUI> {
		public NODE getNode();

		public GUI createComponent();
	}

}
