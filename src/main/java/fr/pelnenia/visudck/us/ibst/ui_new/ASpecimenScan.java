/*
 * Abstract view control that shows a specimen-space scan of an inspection source as a tabular grid
 * image, and wires together its data nodes, services, cursors, scales and ROI masters. The
 * constructor registers the displayed-data, image-export and cursor-synchronization services, plus
 * the ortho service when the axis quantities form an accepted pair. It also starts listening to
 * displayedDataNode, so the colour ramp and reference unit follow the chosen data kind. createScan
 * stores the graphic in scanGrObj, and several later steps dereference it: the lazily built
 * cell-data nodes, the cursor listener made in postConfigUI, multi-view set-up, export and
 * getRefAlgoResultNode. The nested Section subclass runs the same pipeline for one axis, adding a
 * cached filter node and a subclass-supplied coordinate system.
 */
package fr.pelnenia.visudck.us.ibst.ui_new;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.ApplicationManager;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civa.prefs.DefaultRoiColorNode;
import fr.pelnenia.civa.swing.EasyDialog;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.core.graph.curseur.serv.ABiStandardCursor;
import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.core.util.Arrays;
import fr.pelnenia.civavisu.mt.common.algo.AlgoResult;
import fr.pelnenia.civavisu.mt.common.algo.IAccessor;
import fr.pelnenia.civavisu.mt.common.algo.IGrid;
import fr.pelnenia.civavisu.mt.common.filling.FillingProcessor;
import fr.pelnenia.civavisu.mt.common.graph.BkgGrObjCtrlFactory;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.civavisu.us.common.algo.ICellData;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.civavisu.us.data.roi.IbstQtiesGlobalContext;
import fr.pelnenia.civavisu.us.data.roi.USQtyContextProvider;
import fr.pelnenia.civavisu.us.ibst.data.FilterNode;
import fr.pelnenia.civavisu.us.ibst.data.acc.DomainDefinitionNodeProvider;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.data.axis.IbstAxisHelper;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.data.echody.EchoDynAlgoResult;
import fr.pelnenia.civavisu.us.ibst.data.echody.EchoDynAlgoResultNode;
import fr.pelnenia.civavisu.us.ibst.graph.ProfilCao;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.civavisu.us.ibst.roi.session.SpecimenRoiContextFactory;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.math.geom3d.AxeOrientation3D;
import fr.pelnenia.math.geom3d.Orientation3D;
import fr.pelnenia.math.geom3d.Permutation3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.util.Outils;
import fr.pelnenia.util.filechooser.ExportImageFilter;
import fr.pelnenia.visudck.core.data.IIndexationTool;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.contrib.DefaultRenderingMenuContributor;
import fr.pelnenia.visudck.core.graph.roi.contrib.RoiMenuContributor;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.RoiGrObjFactory;
import fr.pelnenia.visudck.core.graph.scale.ABasicScaleGrObj;
import fr.pelnenia.visudck.core.graph.scale.BottomLinearScaleGrObj;
import fr.pelnenia.visudck.core.graph.scale.DynLeftScaleGrObj;
import fr.pelnenia.visudck.core.graph.scale.LeftLinearScaleGrObj;
import fr.pelnenia.visudck.core.ui.ACvMultiViewControl2D;
import fr.pelnenia.visudck.core.ui.AViewControl;
import fr.pelnenia.visudck.core.ui.CtbPanelControle;
import fr.pelnenia.visudck.core.ui.ToolBoxDescFactory;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService.DisplayedData;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AVueOrthoService;
import fr.pelnenia.visudck.core.ui.serv.runnable.export.AImageExportService;
import fr.pelnenia.visudck.us.ibst.data.CellDataNode;
import fr.pelnenia.visudck.us.ibst.data.DataAccessorNode;
import fr.pelnenia.visudck.us.ibst.data.algo.IAlgoScan;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.EnvelopeComputerFactoryProvider;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.IBSTGridExporter;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.IEnvelopeComputerFactory;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;
import fr.pelnenia.visudck.us.ibst.dnd.SpecimenViewScanTransferable;
import fr.pelnenia.visudck.us.ibst.dnd.SpecimenViewVolumeTransferable;
import fr.pelnenia.visudck.us.ibst.graph.IAlgoResult;
import fr.pelnenia.visudck.us.ibst.graph.ScanGrObj;
import fr.pelnenia.visudck.us.ibst.graph.ScanGrPartProviderFactory;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.AmpMeasureOperator;
import fr.pelnenia.visudck.us.ibst.ui.ABasicScan;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.visudck.us.ibst.ui.AmplitudeContext;
import fr.pelnenia.visudck.us.ibst.ui.BundleTool;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.FilterNodeProvider;
import fr.pelnenia.visudck.us.ibst.ui.ProjPlanUtil;
import fr.pelnenia.visudck.us.ibst.ui.factories.IBiStandardCursorFactory;
import fr.pelnenia.visudck.us.ibst.ui.factories.IScalesFactory;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.visitors.IGlobalViewVisitor;
import fr.pelnenia.visudck.us.ibst.ui_new.editor.AcquisitionControlUI;
import fr.pelnenia.visudck.us.ibst.ui_new.editor.ColorRampControlUI;
import fr.pelnenia.visudck.us.ibst.ui_new.editor.DisplayedDataOnlyControlUI;
import fr.pelnenia.visudck.us.ibst.ui_new.editor.DomainDefControlUI;
import fr.pelnenia.visudck.us.ibst.ui_new.editor.SpecimenPositionControlUI;
import fr.pelnenia.visudck.us.ibst.ui_new.editor.SynchronizeControlUI;
import fr.pelnenia.visudck.us.ibst.ui_new.editor.TimeAmplitudeControlUI;
import fr.pelnenia.visudck.us.ibst.ui_new.serv.ISynchronizeCursorsService;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.ConstInstanceNode;
import fr.pelnenia.xtools.dn.ConstValueNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.RefROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.ValuedInstance;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.util.Messages;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.beans.PropertyChangeEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * @brief Classe contenant les propriétés liées à l'affichage d'un scan d'une
 *        pièce avec la représentation graphique sous forme de grille tabulaire.
 */
public abstract class ASpecimenScan extends ABasicScan {
	private static final long serialVersionUID = 613267141754741589L;

	/**
	 * The single coordinate system handed out by every ASpecimenScanCoordSystemImmInstance, so all
	 * readers of specimenCoordSystemNode get this same object.
	 */
	public static final CoordSystemImm COORD_SYSTEM_IMM = new CoordSystemImm(0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1); 
	/**
	 * Static, so the node is shared by every scan instance in the process rather than rebuilt per
	 * view.
	 */
	public static final IInstanceNode<IValuedInstance<CoordSystemImm>> specimenCoordSystemNode = new ConstInstanceNode<IValuedInstance<CoordSystemImm>>(new ASpecimenScanCoordSystemImmInstance());

	/**
	 * Bundle for the dialog texts, the section-thickness label and the cursor labels used by
	 * getParamComponent.
	 */
	private static final Messages UI_LABELS = new Messages(ASpecimenScan.class, "UiLabels");
	public static final Logger LOGGER = Logger.getLogger(ASpecimenScan.class.getName());
	public static final Messages ERRORS = new Messages(ASpecimenScan.class, "ErrorMessages");
	
	/**
	 * getValue ignores any state and just returns COORD_SYSTEM_IMM, so it neither blocks nor
	 * throws despite the declared InterruptedException.
	 */
	public static final class ASpecimenScanCoordSystemImmInstance implements IValuedInstance<CoordSystemImm> {

		@Override
		public CoordSystemImm getValue() throws InterruptedException {
			return COORD_SYSTEM_IMM;
		}
		
	}
	
	public final ValueNode<Integer> tofRangeNode = new ValueNode<Integer>(1);
	public final ValueNode<Double> maxWideningDistNode = new ValueNode<Double>(15.0);
	/**
	 * Set only by createScan and null before it; export, configureMultiView, releaseResources, the
	 * cell-data getters and getRefAlgoResultNode all read it.
	 */
	private ScanGrObj scanGrObj = null;

	/**
	 * Data kind to render, defaulting to AMPLITUDE; it feeds both scan builders and the export
	 * algorithm, and DisplayDataNodeListener maps each change to a ramp and unit.
	 */
	public final ValueNode<DisplayedData> displayedDataNode = new ValueNode<DisplayedData>(
			DisplayedData.AMPLITUDE);
	
	/**
	 * The scan and accessor builders in this class read the fillingAlgo field, not this node.
	 */
	public final IValueNode<FillingProcessor.FillingAlgo> fillingAlgoNode = new ValueNode<FillingProcessor.FillingAlgo>(
			FillingProcessor.FillingAlgo.KERNEL_SHAPE);
	
	/**
	 * Signal form passed to both scan builders and both accessor builders; defaults to HF.
	 */
	public final ValueNode<fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm> signalFormNode = new ValueNode<fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm>(
			fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm.HF);
	
	/**
	 * Filling algorithms on offer; the array holds only KERNEL_SHAPE.
	 */
	public static final FillingProcessor.FillingAlgo[] lstFillingAlgoType = new FillingProcessor.FillingAlgo[] {
            FillingProcessor.FillingAlgo.KERNEL_SHAPE
    };


    /**
     * The three data kinds offered to DisplayedDataOnlyControlUI and to the scan transferable;
     * these are exactly the three cases DisplayDataNodeListener acts on.
     */
    private final static DisplayedData[] lstPhysicalDataType = {
            DisplayedData.AMPLITUDE,
            DisplayedData.PROFONDEUR,
            DisplayedData.TEMPS_VOL
    };
    /**
     * Built on the first getLimitedDomainDefNode call and then reused for the life of the view.
     */
    private IInstanceNode<IDomainDefinition> domainDefNode = null;

    /**
     * Donne la liste des propriétés liées à la partie cell data des scans.
     */
    private CellDataNode cellDataNode = null;
    /**
     * Same role as cellDataNode but for the second cursor set; built lazily by getCellDataNode2
     * from the getQte2Curseur nodes.
     */
    private CellDataNode cellDataNode2 = null;

    /**
     * Created by configureMultiView, then released and set back to null in releaseResources.
     */
    private MultiViewSpecimenScanController multiViewSpecimenScanController = null;

    /**
     * Created with the instance so the constructor can attach it to displayedDataNode straight
     * away.
     */
    private final DisplayDataNodeListener displayDataNodeListener = new DisplayDataNodeListener();
    /**
     * Donne l'algorithme de remplissage utilisé par défaut.
     */
    public final FillingProcessor.FillingAlgo fillingAlgo = FillingProcessor.FillingAlgo.KERNEL_SHAPE;

    /**
     * Held in a field as well as registered as a service, so CursorDataNodeListener can call it
     * directly without a service lookup.
     */
    private final ISynchronizeCursorsService synchronizeCursorsService;
    /**
     * Null until postConfigUI and again after releaseResources, which stops its listening.
     */
    private CursorDataNodeListener cursorDataListener;

	
	/**
	 * Axis quantities must already be available here, because isIsometricScanAvailable reads
	 * getAxisQuantities to decide whether the ortho service is offered at all.
	 */
	public ASpecimenScan(final EIbstTypeView type, IIbstViewContext context) {
		super(type, context, true);
		if (isIsometricScanAvailable()) {
			// One instance is registered both on the view and on its service contributor, so both
			// lookups reach the same zoom state.
			VueOrthoService serviceOrtho = new VueOrthoService(this);
			addService(AVueOrthoService.class, serviceOrtho);
			this.getServiceContributor().addService(AVueOrthoService.class,
					serviceOrtho);
		}

		addService(IDisplayedDataService.class, new DisplayedDataService());
		addService(AImageExportService.class, new SpecimenViewImageExport());
		synchronizeCursorsService = new SynchronizeCursorsService();
		addService(ISynchronizeCursorsService.class,synchronizeCursorsService);

		displayDataNodeListener.listenTo(displayedDataNode);

	}

	@Override
	public AmplitudeContext[] buildAmplitudeContexts() {
		// This view defines no amplitude contexts, so it returns null instead of an array.
		return null;
	}

	/**
	 * Axis of the view; Section passes it to the accessor and scan builders, while the base class
	 * passes null there instead.
	 */
	public abstract EIbstAxis internalGetAxis();

	@Override
	public void accept(final IGlobalViewVisitor visitor) {
		visitor.visitSpecimenScan(this);
	}

	@Override
	public void configUI() {
		// After the base configuration, isometric zoom is forced on only when
		// isIsometricScanAvailable holds, the same test that decided whether VueOrthoService was
		// registered.
		super.configUI();
		if (isIsometricScanAvailable()) {
			this.stdZoomMgr.setIsometric(true);
		}
	}

	@Override
	public void postConfigUI() {
		super.postConfigUI();
		// The listener constructor calls getCellDataNode, which dereferences scanGrObj, so
		// createScan must already have run; the constructor may also synchronize the cursors at
		// once.
		this.cursorDataListener = new CursorDataNodeListener();
	}

	/**
	 * Toggles isometric display on the scan's zoom manager; isOrtho is true when the manager
	 * reports axes that are not independent.
	 */
	protected static class VueOrthoService extends AVueOrthoService {
		private final ASpecimenScan basicScan;
		
		/**
		 * Constructeur.
		 * @param basicScan
		 */
		public VueOrthoService(ASpecimenScan basicScan) {
			super(basicScan.stdZoomMgr);
			this.basicScan = basicScan;
			// Seeds the view's read-only isometric node from the zoom manager when the service is
			// created, before any setOrtho call.
			this.basicScan.internalGetIsIsometricRONode().setValue(this.basicScan.stdZoomMgr.isAxisIndependant());
		}
		
		public boolean isOrtho() {
			return ! this.basicScan.stdZoomMgr.isAxisIndependant();
		}
		
		public void setOrtho(boolean flag) {
			this.basicScan.stdZoomMgr.setIsometric(flag);
			this.basicScan.internalGetIsIsometricRONode().setValue(flag);
			// A bound listener is not guaranteed; when one exists, its frame is reinitialized so
			// the new aspect rule applies immediately.
			if( null != this.basicScan.internalGetBoundListener())
				this.basicScan.internalGetBoundListener().initFrame();
		}
	}
	
	@Override
	public AImageExportService getImageExportServiceImpl() {
		// Each call returns a fresh exporter, separate from the one registered in the constructor.
		return new SpecimenViewImageExport();
	}

	/**
	 * Writes the current scan as a PNG plus a semicolon-separated grid text file. The algorithm is
	 * rebuilt at a user-chosen pixel size rather than reusing the on-screen image, and nothing is
	 * written unless a scan exists and the source, accessor, coord context, data kind and colour
	 * model are all available.
	 */
	private class SpecimenViewImageExport extends AImageExportService {
		@Override
		public void export() {
			if (ASpecimenScan.this.scanGrObj != null) {
				// Ends any graphic edit in progress before the node values are read.
				ASpecimenScan.this.stopGrObjEdition();

				final IIBSTSrc src = ASpecimenScan.this.internalGetLimitedNodesSupport().getSourceNode().getInstance();
				final IAccessor<DataAcquisition> dataAccessor = ASpecimenScan.this
						.buildAccessorNode().getInstance();
				final CoordContext cc = ASpecimenScan.this.getCoordContextNode().getValue();
				final DisplayedData displayedData = ASpecimenScan.this.displayedDataNode.getValue();
				final AGridAlgo.CritereCumul cumulcriterion = ASpecimenScan.this.getCritereCumulNode().getValue();
				// Colour model of the on-screen scan, reused so the exported PNG keeps the
				// displayed palette.
				final IndexColorModel cm = ASpecimenScan.this.scanGrObj.getIndexColorModelNode().getInstance();

				if (src != null && dataAccessor != null && cc != null && displayedData != null
						&& cm != null) {

					final EasyDialog dlg = new EasyDialog(UI_LABELS.getString("Parameters"), ApplicationManager.getMainFrame());
					dlg.addNumericField(UI_LABELS.getString("imageWidth"),
							cc.getPixwidth(), 0, 6, "px");
					dlg.addNumericField(UI_LABELS.getString("imageHeight"),
							cc.getPixheight(), 0, 6, "px");
					dlg.setOKLabel(" OK "); //$NON-NLS-1$
					dlg.setCancelLabel(UI_LABELS.getString("cancel"));
					dlg.showDialog();
					if (dlg.wasCanceled()) {
						// Cancelling the size dialog ends the export with no file chosen or
						// written.
						return;
					}

					// Numeric fields are read back in the order they were added, width then
					// height, and truncated to int.
					final int w = (int) dlg.getNextNumber();
					final int h = (int) dlg.getNextNumber();

					// Margins are added back to the requested size: width 800 with a left margin
					// of 40 and a right margin of 10 gives 850 pixels, so the plotted area itself
					// stays 800 wide.
					final CoordContext ccnew = cc.newWithPixsize(w + (int)cc.getLmargin() + (int)cc.getRmargin(),
							h + (int)cc.getBmargin() + (int)cc.getTmargin());

					final ExportImageFilter filter = new ExportImageFilter();
					final File f = Outils.enregistrerFichier(ApplicationManager.getMainFrame(),
							(LAST_DIRECTORY != null) ? LAST_DIRECTORY
									.getAbsolutePath() : null, filter);
					if (null != f) {
						// Remembers the chosen folder for the next save dialog.
						LAST_DIRECTORY = f.getParentFile();

						try {
							// Both names come from one chosen path: "a.png" gives a.png and
							// a.grid, "a.grid" gives a.grid and a.png, and "a" with neither
							// extension gives a.png and a.grid.
							final File fpng, fgrd;
							// recover filenames for png & grid
							if (f.getAbsolutePath().endsWith(".png")) {
								fpng = new File(f.getAbsolutePath());
								fgrd = new File(f.getAbsolutePath().replace(
										".png", ".grid"));
							} else if (f.getAbsolutePath().endsWith(".grid")) {
								fgrd = new File(f.getAbsolutePath());
								fpng = new File(f.getAbsolutePath().replace(
										".grid", ".png"));
							} else {
								fpng = new File(f.getAbsolutePath() + ".png");
								fgrd = new File(f.getAbsolutePath() + ".grid");
							}

							// Fresh algorithm built for the enlarged coord context with the view's
							// data kind, a symmetric ramp, the filling algorithm and the
							// cumulation criterion.
							final IAlgoScan scanAlgo = ASpecimenScan.this.scanGrObj.getAlgoBuilder().
									build(null, 
										  src, 
										  dataAccessor,
										  ccnew, 
										  displayedData, 
										  IRampColorMap.RampShape.SYMETRIC, 
										  ASpecimenScan.this.fillingAlgo, 
										  cumulcriterion);
							// build must run before getResult and getGrid are read; the result
							// image's raster is then wrapped with cm and written as the PNG.
							scanAlgo.build(null);

							// create image from builder's results
							final BufferedImage img = new BufferedImage(cm,
									((AlgoResult)scanAlgo.getResult()).getImage().getRaster(), false, null);

							// write image in fichiers
							ImageIO.write(img, "png", fpng);
							// The max ids from the same result go to the grid exporter together
							// with the grid and source.
							final int[] maxIds = ((AlgoResult)scanAlgo.getResult()).getMaxIds();
							final IGrid grid = scanAlgo.getGrid();
							
							// try-with-resources closes the grid file even when a write fails; the
							// PNG has already been written by then, so it stays on disk.
							try (final PrintWriter out = new PrintWriter(
									new BufferedOutputStream(
											new FileOutputStream(fgrd)))) {
								// The header flags cylindrical geometry whenever the source
								// returns cylindrical data.
								final boolean isCylindric = src.getGeomCylindr() != null;
								// Units per pixel of the requested content size: an x range from 0
								// to 100 over w = 500 gives 0.2.
								final float ratioX = (float)((ccnew.getXmax() - ccnew.getXmin()) / w);
								final float ratioY = (float)((ccnew.getYmax() - ccnew.getYmin()) / h);
								// The bounds line uses the algorithm's own coord context, while
								// the two ratios come from ccnew.
								final CoordContext ctx = scanAlgo.getCoordContext();
								out.println("CoordContext;" + ctx.getXmin() + ";" + ctx.getXmax() + ";" + ctx.getYmin() + ";" + ctx.getYmax());
								out.println("CYLINDRIC;" + isCylindric);
								out.println("ratioX;" + ratioX);
								out.println("ratioY;" + ratioY);
								// DataRange holds the min and max of the ramp currently bound to
								// the displayed data kind, cast to float.
								IRampColorMap ramp = ASpecimenScan.this.scanGrObj.getRefColorNode(displayedData).getValue();
								Interval range = ramp.getRamp();
								out.println("DataRange;" + (float)range.getMin() + ";" + (float)range.getMax());
								IBSTGridExporter.export(grid, out,
										maxIds, src);
							}

							System.out.println("Export done in "
									+ f.getAbsolutePath() + " .");

						} catch (final Exception e) {
							// Any failure while building or writing is printed and shown in an
							// error dialog titled with the chosen file name.
							e.printStackTrace();
							JOptionPane.showMessageDialog(ApplicationManager.getMainFrame(), e.getLocalizedMessage(), f.getName(), JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		}
	}

	@Override
	public GrObj createCaoScan() {
		// The cylindrical top view gets no profile overlay at all.
		if (this.getTypeView() == EIbstTypeView.TopViewCyl) {
			return null;
		}

		final IInstanceNode<IIBSTSrc> srcNode = getNodesSupport().getSourceNode();

		// Derives the profile's coordinate system from the source's control frame; because it
		// listens to srcNode, a source change triggers a fresh newInstance.
		final AInstanceNode<IValuedInstance<CoordSystemImm>> srcCoordNode = new AInstanceNode<IValuedInstance<CoordSystemImm>>() {
			{
				this.listenTo(srcNode);
			}

			@Override
			public IValuedInstance<CoordSystemImm> newInstance() throws UnavailableInstanceException {
				IIBSTSrc src = srcNode.getInstance();
				Repere3D globalReperePivot;
				try {
					// Reads the control frame at index 0 with flag 0, as the trailing comment
					// states.
					globalReperePivot = Repere3D
							.fromArray(src.getRepereControle(0, 0));
				} catch (InterruptedException e) {
					// Interruption is wrapped in UnavailableInstanceException, the only checked
					// exception newInstance declares.
					throw new UnavailableInstanceException(e);
				}// no multi-retour => index = 0 bool = 0
				Point3D pos;
				Orientation3D rotation;
				// Each view keeps one coordinate of the frame origin, zeroes the other two and
				// shifts by 0.001 along the kept axis; FrontView with origin (5, 2, 3) gives
				// (5.001, 0, 0). The rotation permutes two canonical axes to match the plane
				// shown.
				switch (ASpecimenScan.this.getTypeView()) {

				case FrontView:
					pos = globalReperePivot.getOrigine().transform(
							Transformation3D.scale(1, 0, 0));
					pos = pos.add(Vecteur3D.VX.mult(0.001));
					// orientation du repere controle 3D val -> coord
					// cao orientation rep control DP par défaut origin
					// rep cao origin.
					rotation = Orientation3D.CANONIQUE.permute(new Permutation3D(AxeOrientation3D.Y, AxeOrientation3D.Xi));

					break;
				// SideView and FrontViewCyl share the Y placement and the same axis permutation.
				case SideView:
				case FrontViewCyl:
					pos = globalReperePivot.getOrigine().transform(
							Transformation3D.scale(0, 1, 0));
					pos = pos.add(Vecteur3D.VY.mult(0.001));
					// orientation du repere controle 3D val -> coord
					// cao orientation rep control DP par défaut origin
					// rep cao origin.
					rotation = Orientation3D.CANONIQUE.permute(new Permutation3D(AxeOrientation3D.X, AxeOrientation3D.Y));
					break;
				case TopView:
					pos = globalReperePivot.getOrigine().transform(
							Transformation3D.scale(0, 0, 1));
					pos = pos.add(Vecteur3D.VZ.mult(0.001));
					// orientation du repere controle 3D val -> coord
					// cao orientation rep control DP par défaut origin
					// rep cao origin.
					rotation = Orientation3D.CANONIQUE.permute(new Permutation3D(AxeOrientation3D.X, AxeOrientation3D.Zi));
					break;
				// SideViewCyl uses the same X placement as FrontView but a different axis
				// permutation.
				case SideViewCyl:
					pos = globalReperePivot.getOrigine().transform(
							Transformation3D.scale(1, 0, 0));
					pos = pos.add(Vecteur3D.VX.mult(0.001));
					// orientation du repere controle 3D val -> coord
					// cao orientation rep control DP par défaut origin
					// rep cao origin.
					rotation = Orientation3D.CANONIQUE.permute(new Permutation3D(AxeOrientation3D.Y, AxeOrientation3D.X));
					break;
				default:
					// Any other view type throws; section types are handled by Section's own
					// override, and TopViewCyl has already returned.
					throw new UnsupportedOperationException();
				}

				final CoordSystemImm cs = new CoordSystemImm(Repere3D.toArray(new Repere3D(pos,
						rotation)));
				return new ValuedInstance<CoordSystemImm>(cs);
			}

		};
		// Profile colour is read once from GraphicTools when the overlay is created.
		final ProfilCao cao = new ProfilCao(srcNode, srcCoordNode,
				new ConstValueNode<Boolean>(false));
		cao.setColor(GraphicTools.getInstance().getColorProfilNode()
				.getValue());
		return cao;
	}

	@Override
	public final GrObj createScan() {
		// createScan is final, so the stored scanGrObj always matches the graphic handed to the
		// view; subclasses customise the scan only through internalCreateScan.
		this.scanGrObj = internalCreateScan();
		return this.scanGrObj;
	}

	public ScanGrObj internalCreateScan() {
		final IIbstViewContext myStpCtx = internalGetCurrentViewContext();
		// Base scan with no axis and no filter node, unlike Section, which passes both.
		final ScanGrObj newGrObj = this.getGrObjFactory().buildScanGrObj(
				this.internalGetLimitedNodesSupport(), this.displayedDataNode, this
						.getIterateDataNode(), this.signalFormNode,
				this.getSeuilNode(), this.getLimitedDomainDefNode(),
				this.getCoordContextNode(), 
				this.getTypeView(),this.fillingAlgo, 
				null,
				false, 
				this.getEnvelopeComputerFactory(), 
				null, 
				myStpCtx.getSourceNode(),
				myStpCtx.getNameTagNode(), 
				getCritereCumulNode());
		// A second factory built from the same inputs plus a BkgGrObjCtrlFactory; it is used only
		// by the transferable attached below.
		final ScanGrPartProviderFactory gppf = new ScanGrPartProviderFactory(this.internalGetLimitedNodesSupport(),
				this.displayedDataNode, 
				this.getIterateDataNode(), 
				this.signalFormNode,
				this.getSeuilNode(), 
				this.getLimitedDomainDefNode(),
				this.getCoordContextNode(),
				this.getTypeView(),this.fillingAlgo,
				null,
				false,
				this.getEnvelopeComputerFactory(), 
				new BkgGrObjCtrlFactory(),
				null,
				myStpCtx.getSourceNode(), 
				myStpCtx.getNameTagNode(), 
				getCritereCumulNode());
		newGrObj.setGraphTransferable(new SpecimenViewScanTransferable(
				this.getTypeView(), myStpCtx, gppf, myStpCtx
						.getSeuilAlgoProjNode(), this.displayedDataNode,
						this.lstPhysicalDataType));
		return newGrObj;
	}

	@Override
	public boolean doCursorsIndicateASignal(){
		return false;
	};
	
	@Override
	public IBiStandardCursorFactory internalGetBiStandardCursorFactory() {
		// Each call builds a new factory holding the current view context.
		return new SpecimenScanBiStandardCursorFactory(getNodesSupport(),internalGetCurrentViewContext());
	}
	
	protected static class SpecimenScanBiStandardCursorFactory extends BasicScanBiStandardCursorFactory {
		private final IIbstViewContext ctx;

		public SpecimenScanBiStandardCursorFactory(INodesSupport nodesSupport, IIbstViewContext ctx) {
			super(nodesSupport);
			this.ctx = ctx;
		}

		@Override
		public ABiStandardCursor buildCursors(int[] axes) {
			ABiStandardCursor bi = super.buildCursors(axes);
			// Binds a section-thickness node for each of the two cursor axes, so axes must hold at
			// least two entries.
			bi.initSectionThickness(ctx.getSectionThicknessNode(axes[0]), ctx.getSectionThicknessNode(axes[1]));
			return bi;
		}

		
	}
	
	@Override
	public IScalesFactory internalGetScaleFactory() {
		// The source instance is read now, so the concatenation flag is fixed inside the factory,
		// and a later source change is not seen by that factory.
		boolean isConc = this.internalGetCurrentViewContext().getSourceNode().getInstance().isConcatenation();
		return new ASpecimenScanScalesFactory(getNodesSupport(), isConc, internalGetMultiViewEnableNode());
	}

	/**
	 * Builds axis scales titled by BundleTool and tied to unit nodes from the node library; every
	 * scale follows the multi-view enabled node.
	 */
	private static class ASpecimenScanScalesFactory implements IScalesFactory {

		private final boolean isConc;
		private final INodesSupport nodesLibrary;
		private final IROValueNode<Boolean> multiViewEnableNode;
		
		/**
		 * Constructeur
		 * @param nodesLibrary Bibliothèque de noeuds
		 * @param isConc source concaténée
		 * @param multiViewEnableNode état du mode multi-vues
		 */
		public ASpecimenScanScalesFactory(INodesSupport nodesLibrary,boolean isConc, IROValueNode<Boolean> multiViewEnableNode) {
			this.nodesLibrary = nodesLibrary;
			this.isConc = isConc;
			this.multiViewEnableNode = multiViewEnableNode;
		}

		@Override
		public ABasicScaleGrObj buildScaleAxisH(int currentX) {
			//On créé une échelle
			ABasicScaleGrObj scale = null;
			//On initialise des textes
			String titre = BundleTool.getAxisName(currentX,isConc); //$NON-NLS-1$
			// A missing title means no horizontal scale, so null is returned; otherwise both
			// branches build the same bottom linear scale.
			if (null != titre) {
				switch (currentX) {
				case 22:
					scale = BottomLinearScaleGrObj.build(titre, getUnitNode(this.nodesLibrary, currentX), multiViewEnableNode);
					break;
				default:
					scale = BottomLinearScaleGrObj.build(titre, getUnitNode(this.nodesLibrary, currentX), multiViewEnableNode);
					break;
				}
				scale.setUnitVisible(true);
			} 
			return scale;
		}

		@Override
		public ABasicScaleGrObj buildScaleAxisV(int currentY) {
			ABasicScaleGrObj scale = null;
			//On initialise des textes
			String titre = BundleTool.getAxisName(currentY,isConc); // $NON-NLS-1$
			// Quantities 12 and 13 get a dynamic left scale and every other quantity a linear one;
			// unlike the horizontal builder, a null title still yields a scale.
			switch (currentY) {
			case 12:
			case 13:
				scale = new DynLeftScaleGrObj(titre, getUnitNode(this.nodesLibrary,currentY), multiViewEnableNode);
				break;
			case 22:
				scale = LeftLinearScaleGrObj.build(titre, getUnitNode(this.nodesLibrary,currentY), multiViewEnableNode);
				break;
			default:
				scale = LeftLinearScaleGrObj.build(titre, getUnitNode(this.nodesLibrary,currentY), multiViewEnableNode);
				break;
			} 
			scale.setUnitVisible(true);
			return scale;
		}

	}
	@Override
	public void releaseResources() {
		// Base resources are released first; the scan's transferable is cleared before the scan
		// itself is released, and the controller and listener fields are nulled so a second call
		// skips them.
		super.releaseResources();
		if (this.scanGrObj != null) {
			this.scanGrObj.setGraphTransferable(null);
			this.scanGrObj.releaseResources();
		}
		if (null != multiViewSpecimenScanController) {
			multiViewSpecimenScanController.releaseResources();
			multiViewSpecimenScanController = null;
		}
		if (null != cursorDataListener) {
			cursorDataListener.stopAllListening();
			cursorDataListener = null;
		}
	}

	/**
	 * Maps each displayed data kind to its colour ramp and reference unit, taken from the node
	 * support.
	 */
	private class DisplayDataNodeListener extends ANodeListener {

		@Override
		public void postProcessTransaction() throws UnavailableInstanceException,
				InterruptedException {
			DisplayedData data = displayedDataNode.getValue();
			switch (data) {
			case AMPLITUDE:
				ASpecimenScan.this.setRampColorMapNode(ASpecimenScan.this
						.getNodesSupport().getTablesCouleurs());
				ASpecimenScan.this.setRefUnitNode(ASpecimenScan.this
						.getNodesSupport().getAmpUnitNode());
				break;
			case TEMPS_VOL:
				ASpecimenScan.this
						.setRampColorMapNode(ASpecimenScan.this.getNodesSupport()
								.getTofColorMapNode());
				ASpecimenScan.this.setRefUnitNode(ASpecimenScan.this
						.getNodesSupport().getTempsUnitNode());
				break;
			case PROFONDEUR:
				ASpecimenScan.this
						.setRampColorMapNode(ASpecimenScan.this.getNodesSupport()
								.getDepthColorMapNode());
				ASpecimenScan.this.setRefUnitNode(ASpecimenScan.this
						.getNodesSupport().getDepthUnitNode());
				break;
			default:
				// Any other data kind leaves the ramp and unit unchanged.
				return;
			}
		}
	}


	@Override
	public AScan2D.ABoundListener createBoundListener() {
		return new SpecimenGridBoundListener();
	}
	
	/**
	 * Grid bound listener that also flags a change when the current source node reports a ray-path
	 * or frame change.
	 */
	protected class SpecimenGridBoundListener extends AScan2D.GridBoundListener {

		public SpecimenGridBoundListener() {
			super();
		}

		@Override
		public void handlePropertyChangeEvent(final PropertyChangeEvent event) {
			if (null != event) {
				final IIBSTSrcNode src = internalGetCurrentViewContext().getSourceNode();
				final Object srcNode = event.getSource();
				final String propertyName = event.getPropertyName();
				// Events from other sources or with other names are not flagged here, but every
				// event still reaches the base handler below.
				if ((srcNode == src)
						&& ((propertyName == "RayPathChange") || (propertyName == "FrameChange"))) { //$NON-NLS-1$ //$NON-NLS-2$
					this.setChanging();
				}

			}
			super.handlePropertyChangeEvent(event);
		}

	}

	/**
	 * One-axis section of the specimen scan. It adds a filter node built on first use, passes its
	 * axis and filter to the accessor and scan builders, and places its profile with a coordinate
	 * system each subclass provides.
	 */
	public abstract static class Section extends ASpecimenScan {
		private static final long serialVersionUID = -7554924752781389592L;
		private FilterNode filterNode = null;

		/**
		 * @param type Type de view
		 */
		public Section(final EIbstTypeView type, IIbstViewContext context) {
			super(type, context);
		}

		/**
		 * Cursor quantity that positions the section; it drives the filter node, the thickness
		 * node and, for 22, the theta unit in the parameter panel.
		 */
		public abstract int internalGetQteCurseur();

		@Override
		public abstract EIbstAxis internalGetAxis();

		public final FilterNode getFilterNode() {
			// Built from the current view context on first call and then reused on every later
			// call.
			if (null == this.filterNode) {
				final IIbstViewContext inst = internalGetCurrentViewContext();
				this.filterNode = FilterNodeProvider.build(inst, this.internalGetQteCurseur(), this.getTypeView());
			}
			return this.filterNode;
		}

		@Override
		public GrObj createCaoScan() {
			final IIbstViewContext inst = internalGetCurrentViewContext();
			// With no view context there is nothing to place, so no profile overlay is made.
			if (inst == null) {
				return null;
			}
			return new ProfilCao( inst.getSourceNode(), getCoordSystemNode(), 
					new ConstValueNode<Boolean>(false));
		}
		
		/**
		 * @brief Donne la position de la section en coordonnées Matlab.
		 * 
		 * @return la position de la section en coordonnées Matlab.
		 */
		public abstract IInstanceNode<IValuedInstance<CoordSystemImm>> getCoordSystemNode();

		@Override
		public void accept(final IGlobalViewVisitor visitor) {
			visitor.visitSectionScan(this);
		}

		@Override
		@Deprecated
		public AInstanceNode<IAccessor<DataAcquisition>> buildAccessorNode() {
			// Same accessor as the base version but with the section axis and filter node; the
			// envelope factory is always passed, because fillingAlgo is a final field fixed to
			// KERNEL_SHAPE.
			return DataAccessorNode.buildAccessorNode(this
					.internalGetLimitedNodesSupport().getSourceNode(), this
					.getLimitedDomainDefNode(), this.getSeuilNode(),
					this.internalGetLimitedNodesSupport().getGainNode(), this
							.getIterateDataNode(), signalFormNode,
					((this.fillingAlgo == FillingProcessor.FillingAlgo.KERNEL_SHAPE) ? this
							.getEnvelopeComputerFactory()
							: null), this.internalGetAxis(), this
							.getFilterNode(), false,
					new ConstValueNode<Boolean>(true));
		}

		@Override
		public AViewControl.IToolBoxDesc getParamComponent(final String id) {
			// Only this id is handled here: quantity 22 shows thickness in the theta unit, any
			// other quantity in the depth unit, and other ids fall through to the base class.
			if (id.equals("ParametresSpecimenSections")) { //$NON-NLS-1$
				final IIbstViewContext inst = internalGetCurrentViewContext();
			final CtbPanelControle ctbPanelControle = new CtbPanelControle();
			IUnitNode unitNode;
				if (this.internalGetQteCurseur() == 22) {
					unitNode = inst.getThetaUnitNode();
				} else {
					unitNode = inst.getDepthUnitNode();
				}
				ctbPanelControle.addCursorView(
						UI_LABELS.getString("sectionThickness"),
						inst.getSectionThicknessNode(this.internalGetQteCurseur()),
						unitNode,
						true
				);
				return ToolBoxDescFactory.build(ctbPanelControle);
			}
			return super.getParamComponent(id);
		}

		@Override
		public ScanGrObj internalCreateScan() {
			final IIbstViewContext inst = internalGetCurrentViewContext();
			// Same inputs as the base scan, except that the section axis and filter node are
			// passed in place of nulls.
			final ScanGrObj newGrObj = this.getGrObjFactory()
					.buildScanGrObj(this.internalGetLimitedNodesSupport(),
							this.displayedDataNode, this
									.getIterateDataNode(),
							this.signalFormNode, this
									.getSeuilNode(), this
									.getLimitedDomainDefNode(), this
									.getCoordContextNode(), this
									.getTypeView(), this.fillingAlgo,
									this.internalGetAxis(), false, this
											.getEnvelopeComputerFactory(), this
											.getFilterNode(), inst
											.getSourceNode(),
									inst.getNameTagNode(), 
									getCritereCumulNode());

			// Crossed Section Line creation //
			final ValueNode tache = new ValueNode();
			// Three untyped nodes filled by ProjPlanUtil.configureTache from the source node and
			// handed to the volume transferable.
			final IValueNode dr = new ValueNode();
			final ValueNode depth = new ValueNode();

			ProjPlanUtil.configureTache(inst.getSourceNode(), tache, dr, depth);
			// q selects the three cursor quantities given to the transferable, in order.
			int[] q;
			switch (this.getTypeView()) {
			case FrontViewSection:
			case SideViewSection:
			case TopViewSection:
				// Plane sections use quantities 17, 18 and 19; the cylindrical ones use 18, 22 and
				// 20.
				q = new int[] { 17, 18, 19 };
				break;
			case FrontViewSectionCyl:
			case TopViewSectionCyl:					
			case SideViewSectionCyl:
				try {
					// dr is divided by the centre of the source's user-bounds dr interval, so 0.5
					// with a centre of 2.0 becomes 0.25; if the source is unavailable or the
					// thread is interrupted, the error is printed and dr keeps its unscaled value.
					double length = inst.getSourceNode().getInstance().getUserBounds().getDr().getCenterValue();
					dr.setValue((Double) dr.getValue() / length);
				} catch (UnavailableInstanceException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				q = new int[] { 18, 22, 20 };
				break;
			default:
				// Non-section view types are not supported by this subclass.
				throw new UnsupportedOperationException();
			}
			// A volume transferable replaces the scan transferable the base class attaches.
			newGrObj.setGraphTransferable(new SpecimenViewVolumeTransferable(
					inst, // src
					inst.getQteCurseur(q[0]), // q0
					inst.getQteCurseur(q[1]), // q1
					inst.getQteCurseur(q[2]), // q2
					tache, 
					dr,
					depth
					)
			);
			return newGrObj;
		}
		@Override
		public void populateQtyContextsForRoi(Map<EIbstAxis, IQtyContext<EIbstAxis>> qtties,
				IValueNode<? extends IRoiInstance> roiNode) {
			// Section ROI quantities are built from the view's axis quantities together with the
			// filterNode field.
			USQtyContextProvider.populateQtyContextMapForSectionRoi(
					IbstAxisHelper.convertToAxis(this.getTypeView().getAxisQuantities()),
					this.internalGetCurrentViewContext(), 
					this.getNodesSupport(),
					this.filterNode, roiNode,
					qtties);
		}
	}

	@Deprecated
	public AInstanceNode<IAccessor<DataAcquisition>> buildAccessorNode() {
		// Base accessor: the axis and filter arguments are null, and the envelope factory is
		// passed because fillingAlgo is fixed to KERNEL_SHAPE.
		return DataAccessorNode.buildAccessorNode(this
				.internalGetLimitedNodesSupport().getSourceNode(), this
				.getLimitedDomainDefNode(), this.getSeuilNode(),
				this.internalGetLimitedNodesSupport().getGainNode(), this
						.getIterateDataNode(), signalFormNode,
				((this.fillingAlgo == FillingProcessor.FillingAlgo.KERNEL_SHAPE) ? this
						.getEnvelopeComputerFactory()
						: null), null, null, false,
				new ConstValueNode<Boolean>(true));
	}



	@Override
	public final boolean isMultiViewAvailable() {
		// Multi-view is always offered; configureMultiView decides whether anything is actually
		// built.
		return true;	
	}

	@Override
	public final void configureMultiView(){
		// Nothing is set up until createScan has stored a scan.
		if (this.scanGrObj != null) {
			
			// One wrapper around the scan's algorithm-result node, returned by every
			// getEchoDynAlgoResultNode call of the adapter below.
			final EchoDynAlgoResultNode echoDynAlgoResultNode = new EchoDynAlgoResultNode(this.scanGrObj.getAlgoResultNode());
			
			// Adapter that forwards each request to this view, so the controller reaches the view
			// only through these operations.
			this.multiViewSpecimenScanController = new MultiViewSpecimenScanController(new MultiViewSpecimenScanController.ISpecimenScanAccessor() {

				@Override
				public INodesSupport getNodesSupport() {
					return ASpecimenScan.this.getNodesSupport();
				}

				@Override
				public int[] getAxisQuantities() {
					return ASpecimenScan.this.getAxisQuantities();
				}

				@Override
				public IIbstViewContext getCurrentViewContext() {
					return ASpecimenScan.this.internalGetCurrentViewContext();
				}

				@Override
				public void addService(GrObj graphic, ACvMultiViewControl2D.ETypeView type) {
					ASpecimenScan.this.addService(graphic, type);
				}

				@Override
				public void addGraphic(GrObj grObj, ACvMultiViewControl2D.ETypeView typeViewToSuppress) {
					ASpecimenScan.this.addGraphic(grObj, typeViewToSuppress);
				}

				@Override
				public IROValueNode<CoordContext> getCoordContextNode() {
					return ASpecimenScan.this.getCoordContextNode();
				}

				@Override
				public void removeService(GrObj graphic, ACvMultiViewControl2D.ETypeView type) {
					ASpecimenScan.this.removeService(graphic, type);
				}

				@Override
				public void setExternalUserBounds(RectangularArea rect,
						ACvMultiViewControl2D.ETypeView typeView) {
					ASpecimenScan.this.setExternalUserBounds(rect, typeView);

				}

				@Override
				public void setZoomedUserBounds(RectangularArea rect,
						ACvMultiViewControl2D.ETypeView typeView) {
					ASpecimenScan.this.setZoomedUserBounds(rect, typeView);
				}

				@Override
				public IInstanceNode<EchoDynAlgoResult> getEchoDynAlgoResultNode() {
					return echoDynAlgoResultNode;
				}

				@Override
				public IROValueNode<DisplayedData> getDisplayedDataNode() {
					return ASpecimenScan.this.displayedDataNode;
				}

				@Override
				public Interval getRange(int axis) {
					return ASpecimenScan.this.getRange(axis);
				}

			});
			
			// populate runs after the field is assigned, so releaseResources can reach the
			// controller even if population is only partly done.
			this.multiViewSpecimenScanController.populate();
			
		}
	}



	@Override
	public AViewControl.IToolBoxDesc getParamComponent(final String id) {
		// The view context is read once and shared by all branches; each known id builds a fresh
		// panel, and unknown ids go to the base class.
		final IIbstViewContext inst = internalGetCurrentViewContext();

		switch (id) {
		case "DISPLAYED_DATA":
			return ToolBoxDescFactory.build(DisplayedDataOnlyControlUI.build(
					this.displayedDataNode, this.lstPhysicalDataType, this
							.getSeuilNode(), inst.getAmpUnitNode()));
		case "Palette":
			return ToolBoxDescFactory.build(new ColorRampControlUI(
					this.displayedDataNode, inst));
			
		case "ParametresDomainDef":
			return ToolBoxDescFactory.build(new DomainDefControlUI(
					this.getIncMecFixed(), this.getBalElecFixed(), this
							.getTirFixed()));

		// ROI_EXTENSION and VOI both return a control panel holding only an empty JPanel.
		case "ROI_EXTENSION":
			final CtbPanelControle ctbPanelControleRoiExt = new CtbPanelControle();
			ctbPanelControleRoiExt.addPanelItem2(new JPanel(), false); 
			return ToolBoxDescFactory.build(ctbPanelControleRoiExt);
		case "VOI":
            final CtbPanelControle ctbPanelControleVOI = new CtbPanelControle();
			ctbPanelControleVOI.addPanelItem2(new JPanel(), false); 
			return ToolBoxDescFactory.build(ctbPanelControleVOI);

		// These panels use the first cell-data node, while the _2 ids use cellDataNode2 and the
		// "(2)" label; both getters need scanGrObj to exist.
		case "CURSORS_POSITION_PIECE":
			final SpecimenPositionControlUI cursorsPosition = new SpecimenPositionControlUI(
					this.getCellDataNode(), inst.getSourceNode(), null,inst);
			return ToolBoxDescFactory.build(cursorsPosition);
		case "TempsAmplitudeMesure":
			final CtbPanelControle ctbPanelControleTps = new CtbPanelControle();
			ctbPanelControleTps.addLine2(new Component[] { TimeAmplitudeControlUI.buildPanel(
					this.getCellDataNode(), inst, false) }, true);
			return ToolBoxDescFactory.build(ctbPanelControleTps);

		case "TempsAmplitudeMesure_2":
			final CtbPanelControle ctbPanelControleTps2 = new CtbPanelControle();
			ctbPanelControleTps2.addLine2(new Component[] { TimeAmplitudeControlUI.buildPanel(
					this.getCellDataNode2(), inst, true) }, true);
			return ToolBoxDescFactory.build(ctbPanelControleTps2);
	
		case "CursorsScanMesure":
			// transmission de la libraire de noeud à la fenetre
			final CtbPanelControle ctbPanelControleScan = new CtbPanelControle();
			ctbPanelControleScan.addLine2(new Component[] { new SpecimenPositionControlUI(this
							.getCellDataNode(), inst.getSourceNode(), 
							null,inst) }, true);
			return ToolBoxDescFactory.build(ctbPanelControleScan);
		case "CursorsScanMesure_2":
			// transmission de la libraire de noeud à la fenetre
			final CtbPanelControle ctbPanelControleScan2 = new CtbPanelControle();
			ctbPanelControleScan2.addLine2(new Component[] { new SpecimenPositionControlUI(
					this.getCellDataNode2(), inst.getSourceNode(), "(2)",//$NON-NLS-1$
					inst) }, true);
			return ToolBoxDescFactory.build(ctbPanelControleScan2);
		case "CursorsSource":
			return ToolBoxDescFactory.build(AcquisitionControlUI.buildPanel(
					this.getCellDataNode(), inst));
			
		case "Info_curseur":
			// The synchronize panel is used when the service provider exposes
			// ISynchronizeCursorsService; otherwise the same domain-definition panel as
			// "ParametresDomainDef" is returned.
			if (this.getServiceProvider().hasServiceComponent(ISynchronizeCursorsService.class)) {
				return ToolBoxDescFactory.build(new SynchronizeControlUI(this.getServiceProvider().getServiceComponent(ISynchronizeCursorsService.class), inst.areCursorsSpecimenAndIndexLinkedNode()));
			}
			return ToolBoxDescFactory.build(new DomainDefControlUI(
					this.getIncMecFixed(), this.getBalElecFixed(), this
							.getTirFixed()));
			
		case "Specimen_curseur":
			final CtbPanelControle ctbPanelControle = new CtbPanelControle();
			// With a source, cylindrical geometry shows cursors 20, 18 and 22, and other geometry
			// shows 17, 18 and 19, each with its unit from getUnitNode; without a source, a text
			// label is shown.
			final IIBSTSrc ibstsrc = inst.getSourceNode().getInstance();
			if (null != ibstsrc) {
				if (ibstsrc.isCylindricGeometry()) {
					ctbPanelControle.addCursorView(UI_LABELS.getString("r"), //$NON-NLS-1$
							inst.getQteCurseur(20),
							ASpecimenScan.getUnitNode(getNodesSupport(), 20),
							true);
					ctbPanelControle.addCursorView(UI_LABELS.getString("y"), //$NON-NLS-1$
							inst.getQteCurseur(18),
							ASpecimenScan.getUnitNode(getNodesSupport(), 18),
							true);
					ctbPanelControle.addCursorView(UI_LABELS.getString("theta"), //$NON-NLS-1$
							inst.getQteCurseur(22),
							ASpecimenScan.getUnitNode(getNodesSupport(), 22),
							true);
				} else {
					ctbPanelControle.addCursorView(UI_LABELS.getString("x"), //$NON-NLS-1$
							inst.getQteCurseur(17),
							ASpecimenScan.getUnitNode(getNodesSupport(), 17),
							true);
					ctbPanelControle.addCursorView(UI_LABELS.getString("y"), //$NON-NLS-1$
							inst.getQteCurseur(18),
							ASpecimenScan.getUnitNode(getNodesSupport(), 18),
							true);
					ctbPanelControle.addCursorView(UI_LABELS.getString("z"), //$NON-NLS-1$
							inst.getQteCurseur(19),
							ASpecimenScan.getUnitNode(getNodesSupport(), 19),
							true);
				}
			} else {
				ctbPanelControle.add(new JLabel("IIBSTSrc not available")); //$NON-NLS-1$
			}
			return ToolBoxDescFactory.build(ctbPanelControle);
		default:
			return super.getParamComponent(id);
		}
	}
	
	@Override
	public final boolean isMeasurementAvailable() {
		// Measurement tools follow the same axis-pair test as isometric display.
		return this.isIsometricScanAvailable();		
	}

	public final boolean isIsometricScanAvailable() {
		int[] axisQuantities = getAxisQuantities();
		// True when the axis quantities contain any of the five pairs: {17, 19} gives true, {17,
		// 22} gives false and {20, 22} gives true; the non-short-circuit ORs only evaluate every
		// pair and do not change the result.
		return false | (Arrays.contains(axisQuantities, 17) && Arrays.contains(axisQuantities, 18))
				| (Arrays.contains(axisQuantities, 17) && Arrays.contains(axisQuantities, 19))
				| (Arrays.contains(axisQuantities, 18) && Arrays.contains(axisQuantities, 19))
				| (Arrays.contains(axisQuantities, 20) && Arrays.contains(axisQuantities, 18))
				| (Arrays.contains(axisQuantities, 20) && Arrays.contains(axisQuantities, 22));
	}

	
	/**
	 * Service view of displayedDataNode, so a setDataType call also drives
	 * DisplayDataNodeListener.
	 */
	private class DisplayedDataService implements IDisplayedDataService {

		@Override
		public DisplayedData getDataType() {
			return ASpecimenScan.this.displayedDataNode.getValue();
		}

		@Override
		public void setDataType(DisplayedData displayedData) {
			ASpecimenScan.this.displayedDataNode.setValue(displayedData);
		}
		
	}

	
	/**
	 * Donne la liste des propriétés liées à la partie cell data des scans.
	 * @return la liste des propriétés liées à la partie cell data des scans.
	 */
	public CellDataNode getCellDataNode() {
		// Built on first call from scanGrObj's algorithm-result node, so createScan must have run
		// before; later calls return the cached node.
		if (null == this.cellDataNode)
			this.cellDataNode = buildCellDataNode(this.scanGrObj.getAlgoResultNode());
		return this.cellDataNode;
	}

	/**
	 * Builds Datas necessary for Cursors information.
	 * @param gridNode
	 * @return
	 */
	public CellDataNode buildCellDataNode(IROValueNode<IAlgoResult> gridNode) {
		// Cartesian cell data from the grid and the cursor nodes of the first two axis quantities,
		// so h must hold at least two entries.
		int h[] = getAxisQuantities();
		return CellDataNode.buildCartesianCellDataNode(gridNode,
				getNodesSupport().getQteCurseur(h[0]),
				getNodesSupport().getQteCurseur(h[1]));
	}
	
	/**
	 * Donne la liste des propriétés liées à la partie cell data (second jeu de curseurs) des scans.
	 * @return la liste des propriétés liées à la partie cell data des scans.
	 */
	private CellDataNode getCellDataNode2() {
		// Lazily built like getCellDataNode and with the same need for scanGrObj, but for the
		// second cursor set.
		if (null == this.cellDataNode2)
			this.cellDataNode2 = buildCellDataNode2(this.scanGrObj.getAlgoResultNode());
		return this.cellDataNode2;
	}
	
	/**
	 * Same construction as buildCellDataNode, using getQte2Curseur instead of getQteCurseur.
	 */
	public CellDataNode buildCellDataNode2(IROValueNode<IAlgoResult> gridNode) {
		int h[] = this.getAxisQuantities();
		return CellDataNode.buildCartesianCellDataNode(gridNode,
				this.getNodesSupport().getQte2Curseur(h[0]),
				this.getNodesSupport().getQte2Curseur(h[1]));
	}

	
	@Override
	public IInstanceNode<IDomainDefinition> getLimitedDomainDefNode() {
		// Built once from the limited node support's source, cursors and cursor quantity 7, plus
		// the four fixed-cursor nodes, then cached.
		if (null == this.domainDefNode) {
			this.domainDefNode = DomainDefinitionNodeProvider
					.buildDomainDefNode(
							this.internalGetLimitedNodesSupport().getSourceNode(),
							this.internalGetLimitedNodesSupport().getCurseurs(), this
									.internalGetLimitedNodesSupport().getQteCurseur(7),
							this.getIncMecFixed(), this.getBalMecFixed(), this
									.getBalElecFixed(), this.getTirFixed(),
							null);
		}
		return this.domainDefNode;

	}

	public abstract IValueNode<DataAccessorBuilder.ITERATE_POLICY> getIterateDataNode();

	public abstract IDoubleNode getSeuilNode();

	
	/**
	 * The fixed-cursor getters read the current view context on each call and cache nothing.
	 */
	public IValueNode<EFixedCursorID> getBalMecFixed() {
		return this.internalGetCurrentViewContext().getBalMecFixedNode();
	}

	public IValueNode<EFixedCursorID> getBalElecFixed() {
		return this.internalGetCurrentViewContext().getBalElecFixedNode();
	}

	public IValueNode<EFixedCursorID> getIncMecFixed() {
		return this.internalGetCurrentViewContext().getIncMecFixedNode();
	}

	public IValueNode<EFixedCursorID> getTirFixed() {
		return this.internalGetCurrentViewContext().getTirFixedNode();
	}
	
	public RefROValueNode<IAlgoResult> getRefAlgoResultNode() {
		// Each call returns a new reference node pointing at the current scan's result node, so a
		// scan must exist.
		RefROValueNode<IAlgoResult> algoNode = new RefROValueNode<IAlgoResult>();
		algoNode.setReferenceNode(this.scanGrObj.getAlgoResultNode());
		return algoNode;
	}
	
	/**
	 * @brief Donne l'algorithme d'enveloppe utilisé pour la construction du scan.
	 * 
	 * @return l'algorithme d'enveloppe utilisé pour la construction du scan.
	 */
	public final IEnvelopeComputerFactory getEnvelopeComputerFactory() {
		// A new factory is built on each call from the current view context and view type.
		return EnvelopeComputerFactoryProvider.buildEnvelopeComputerFactory(internalGetCurrentViewContext(), this.getTypeView());
	}

	/**
	 * Copies the cell under the first cursor set back into the source's index cursors.
	 */
	private class SynchronizeCursorsService implements ISynchronizeCursorsService {

		@Override
		public void synchronizeCursors() {
			
			try {
				ICellData<?> cellInfo = ASpecimenScan.this.getCellDataNode().getInstance().getValue();

				// A null cell means no cell is selected, so no cursor is changed.
				if (null != cellInfo) {
					IIBSTSrc src = ASpecimenScan.this.internalGetCurrentViewContext()
							.getSourceNode().getInstance();
					
					if (null != src) {
						IIndexationTool<?> indexation = src.getIndexationTool();
						// The cell's flat index is mapped to per-dimension indices by the source's
						// indexation tool; the cast requires that tool to return IBSTIndices.
						IBSTIndices indices = (IBSTIndices) indexation.getIndicesFromIndex(cellInfo
								.getIndex());
						IIntegerNode[] nodes = ASpecimenScan.this.internalGetCurrentViewContext()
								.getCurseurs();
						// Cursor slots in order: 0 I, 1 B, 2 S, 3 T, 4 sample offset and 5 V.
						nodes[2].setValue(indices.getS());
						nodes[3].setValue(indices.getT());
						nodes[0].setValue(indices.getI());
						nodes[1].setValue(indices.getB());
						// The sample cursor holds the offset from the source's first sample
						// number: a relative number of 120 with a first sample of 20 gives 100.
						nodes[4].setValue(cellInfo
								.getNumEch_relative()
								- src.getFirstEchNum());
						// The channel cursor is written only when the source has voies; otherwise
						// nodes[5] keeps its value.
						if (src.hasVoies()) {
							nodes[5]
									.setValue(indices.getV());
						}
					}
				}
			} catch (InterruptedException e) {
				// Re-asserts the interrupt flag; any cursors already set keep their new values.
				Thread.currentThread().interrupt();
			}
		}
		
	}
	
	/**
	 * Keeps the index cursors in step with the specimen cursor whenever the link flag is on.
	 */
	private class CursorDataNodeListener extends ANodeListener {
		
		public CursorDataNodeListener() {
			listenTo(ASpecimenScan.this.getIbstViewContextForExt().areCursorsSpecimenAndIndexLinkedNode());
			listenTo(ASpecimenScan.this.getCellDataNode());
			listenTo(internalGetCurrentViewContext().getSourceNode());
			
			// Synchronizes once at construction, so a view opened with linking on starts
			// consistent.
			if (ASpecimenScan.this.getIbstViewContextForExt().areCursorsSpecimenAndIndexLinkedNode().getValue()) {
				synchronizeCursorsService.synchronizeCursors();
			}
		}
		
		@Override
		public void handlePropertyChangeEvent(final PropertyChangeEvent event) {
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			// Source events are flagged only for GridChange, SignalDataChange and RayPathChange,
			// and other source events are dropped; events from other nodes go to the base handler.
			if (source == internalGetCurrentViewContext().getSourceNode()) {
				// If the grid content change, invert cursor's affectation
				if (propertyName == "GridChange") { //$NON-NLS-1$
					this.setChanging();
				}
				// If the signal data change, compute another scan and notify the mapping change 
				else if (propertyName == "SignalDataChange") { //$NON-NLS-1$
					this.setChanging();
				}
				// If the raypath changes
				else if (propertyName == "RayPathChange") { //$NON-NLS-1$
					this.setChanging();
				}
			}
			else {
				super.handlePropertyChangeEvent(event);
			}

		}

		@Override
		public void postProcessTransaction() throws UnavailableInstanceException,
				InterruptedException {
			// After each transaction the cursors are re-synchronized, but only while the link flag
			// is true.
			if (ASpecimenScan.this.getIbstViewContextForExt().areCursorsSpecimenAndIndexLinkedNode().getValue()) {
				synchronizeCursorsService.synchronizeCursors();
			}
		}
		
		
	}


	@Override
	public int internalGetAuthorizedRoiTypes() {
		// Rectangle and polygon are always added to the base mask; circle and ellipse are added
		// only in isometric views whose zoom keeps the axes tied.
		int authorizedTypes = super.internalGetAuthorizedRoiTypes() | ERoi.RECTANGLE.id | ERoi.POLYGON.id;
		if (this.isIsometricScanAvailable() && !(this.stdZoomMgr.isAxisIndependant()) ) {
			// Outils spécifiques du VS
			authorizedTypes |= ERoi.CIRCLE.id | ERoi.ELLIPSE.id | ERoi.RECTANGLE.id;
		}
		return authorizedTypes;
	}

	
	@Override
	public void populateQtyContextsForRoi(Map<EIbstAxis, IQtyContext<EIbstAxis>> qtties,
			IValueNode<? extends IRoiInstance> roiNode) {
		USQtyContextProvider.populateQtyContextMapForXYZRoi(
				IbstAxisHelper.convertToAxis(this.getTypeView().getAxisQuantities()),
				this.internalGetCurrentViewContext(), 
				this.getNodesSupport(),
				roiNode,
				qtties);
	}

	@Override
	public void addDisconnectedRoiNodeMasters() {
		// Matching contexts are collected here and added in one call after the loop.
		final List<IIbstRoiContext> roisToAdd = new ArrayList<IIbstRoiContext>();
		for (final IIbstRoiContext roiContext : this.getIbstViewContextForExt().getRoiContextManager().getRoiContexts()){
			
			// On suppose que le premier axe est propriétaire de la position... //
			EIbstAxis axe = roiContext.getAxe1();
			
			// Only FromSpecimen contexts qualify, and only when their first axis's cursor node is
			// the very node this view's context uses for that axis, compared by identity.
			if (roiContext.getType() == IIbstRoiContext.ERoiType.FromSpecimen && this.getIbstViewContextForExt().getQteCurseur(IbstAxisHelper.convertToInt(axe))== roiContext.getQtyContext(axe).getDoubleCursorNode()){
				final IValueNode<? extends IRoiInstance> roiInstanceNode = roiContext.getRoiInstanceNode();
				// A new shape accessor is built from the context's current ROI value.
				final IRoiNodeAccessor accessor = RoiGrObjFactory.buildShapeRoiNode(roiInstanceNode.getValue(), this.getIbstViewContextForExt());
				final Map<EIbstAxis, IQtyContext<EIbstAxis>> extensiblesQties = new HashMap<EIbstAxis, IQtyContext<EIbstAxis>>();
				this.populateQtyContextsForRoi(extensiblesQties,accessor.getRoiInstanceNode());

				// The quantities just populated decide whether this scan is the master for the
				// context.
				if (this.isMasterOfThisScan(roiContext,extensiblesQties)) {
					accessor.setBackgroundColorNode(DefaultRoiColorNode.getSingleton());
					accessor.getMenuContributorNode().addMenuContributor(new RoiMenuContributor(accessor));
					accessor.getMenuContributorNode().addMenuContributor(new DefaultRenderingMenuContributor(internalGetRoiGrObjManager(),this.getIbstViewContextForExt()));
					
					// Master ROI context in specimen space, built from the view type, accessor,
					// populated quantities, source node and current domain definition.
					final IIbstRoiContext masterWithSpecimenSpace = SpecimenRoiContextFactory.buildMasterSpecimenRoiContext(this.getTypeView(), this.getIbstViewContextForExt(), accessor, new IbstQtiesGlobalContext(extensiblesQties),this.getNodesSupport().getSourceNode(), getCurrentDomainDefNode(),IIbstRoiContext.ERoiType.FromSpecimen);
					
		            // Local extensible quantities are initialized from the original context into
		            // the new master.
		            this.initiateLocalExtensibleQties(roiContext, masterWithSpecimenSpace);


					masterWithSpecimenSpace.setBackgroundColorNode(DefaultRoiColorNode.getSingleton());
					masterWithSpecimenSpace.getMenuContributorNode();
					
					// Attaches this view under the AScan2D key before the amplitude-measure
					// operator is built on the context.
					masterWithSpecimenSpace.attach(AScan2D.class, this);
					AmpMeasureOperator.build(masterWithSpecimenSpace);
					roisToAdd.add(masterWithSpecimenSpace);
				}
			}
				
		}
		// All masters found are registered with the ROI context manager in a single call.
		this.getIbstViewContextForExt().getRoiContextManager().addRoiContexts(roisToAdd);
	}
}
