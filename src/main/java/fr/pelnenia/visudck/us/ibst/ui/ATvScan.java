/*
 * Displays a time-based scan as two polyline curves, one over the full data and one over the
 * limited data, with only one of them shown at a time. Subclasses supply the native scan type, the
 * authorised types and the accessor node that feeds each curve. createScan builds both curves. The
 * setDataLimited method switches between them, so it must run after createScan. When the native
 * type is not None, curves can be dragged out as IGrScanInfo objects and superposed in a data
 * board; a property listener clears the superposition when that board is removed. A text export
 * service writes the full-data curve with the source time step.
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
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.swing.UIHelper;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.util.TxtFileReadWrite;
import fr.pelnenia.visudck.core.ui.AViewControl;
import fr.pelnenia.visudck.core.ui.serv.ITxtExportService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.core.util.awt.GeneralPathClipper;
import fr.pelnenia.visudck.us.ibst.dnd.ScanDataFlavor;
import fr.pelnenia.visudck.us.ibst.graph.EGrScanInfo;
import fr.pelnenia.visudck.us.ibst.graph.IGrScanInfo;
import fr.pelnenia.visudck.us.ibst.ui.roi.RoiNodeMapController;
import fr.pelnenia.visudck.us.ibst.ui.superposition.IbstScanSuperMgr;
import fr.pelnenia.visudck.us.ibst.ui.superposition.IbstScanSuperUi;
import fr.pelnenia.visudck.us.ibst.ui.superposition.TvScanSuperEditor;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.tv.TvScanTxtExport;
import fr.pelnenia.visudck.us.ibst.ui.visitors.IGlobalViewVisitor;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.util.Messages;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * affichage de Scan en temps
 */

public abstract class ATvScan extends AIndexedScan
{

   private static final long serialVersionUID = 4444848241790384095L;

   private static final Messages UI_LABELS = new Messages(ATvScan.class, "UiLabels");

   /**
    * Error logging goes through a logger named after AEchoDyScan, not this class.
    */
   private final static Logger LOGGER = Logger.getLogger(AEchoDyScan.class.getName());

   /**
    * Error texts are read from the message bundle bound to AEchoDyScan.
    */
   private static final Messages ERRORS = new Messages(AEchoDyScan.class, "ErrorMessages");

   /**
    * gestionnaire de superposition
    */
   private IbstScanSuperMgr scanSuperMgr = null;

   /**
    * Accessor nodes for the full-data and the limited-data curves, set by createScan and read
    * later by drag and drop, export and the public getters.
    */
   private GraphicController.AAccessorNode accessor, limitaccessor;

   private ACurveScan scan;

   private ACurveScan limitscan;

   /**
    * Board id used to create, find, select and remove the superposition board, and to recognise
    * its removal in the listener.
    */
   private final static String SUPERPOSITION_DATA_BOARD = "SUPERPOSITION_DATA_BOARD";

   /**
    * One listener instance is kept so that the same object can be both added and removed on the
    * data board service.
    */
   private final PropertyListenerDataBoard listener = new PropertyListenerDataBoard();

   public ATvScan(EIbstTypeView type, IIbstViewContext viewContext)
   {
      super(type, viewContext);
      // The text export service is registered at construction, but it only has data once
      // createScan has set the accessor.
      addService(ITxtExportService.class, new TxtExportService());
   }

   @Override
   public final void configUI()
   {
      super.configUI();
      // Views whose native type is None get no superposition manager at all.
      if (getNativeType() != EGrScanInfo.None)
      {
         setSuperpositionManager(getTvScanSuperMgr());
      }
   }

   /**
    * Creates the manager lazily and keeps it for later calls, so configUI, buildScanSuperUI and
    * the board listener share one instance. While the native type is None it stays null.
    */
   private IbstScanSuperMgr getTvScanSuperMgr()
   {
      if ((null == scanSuperMgr) && (getNativeType() != EGrScanInfo.None))
      {
         scanSuperMgr = new IbstScanSuperMgr(new TvScanSuperMgr(), getNativeType(),
               getAuthTypes());
      }

      return scanSuperMgr;

   }

   public abstract EGrScanInfo getNativeType();

   public abstract EGrScanInfo[] getAuthTypes();

   /**
    * Bridges the superposition manager to this view's current context: it supplies the source
    * node, tells whether a dropped curve comes from this same context, and builds a
    * TvScanSuperEditor for each superposed graph.
    */
   private class TvScanSuperMgr implements IbstScanSuperMgr.IIbstCurveSuperMgr
   {
      public IInstanceNode<IIBSTSrc> getSourceNode()
      {
         return internalGetCurrentViewContext().getSourceNode();
      }

      public boolean isSameViewContext(IIbstViewContext viewContext)
      {
         return viewContext == internalGetCurrentViewContext();
      }

      public LinePanel buildEditor(IbstScanSuperMgr.GraphInfo graph, IInstanceNode<IIBSTSrc> node)
      {
         return new TvScanSuperEditor(graph, node);
      }
   }

   @Override
   public final LinePanel buildScanSuperUI()
   {
      return new IbstScanSuperUi(getTvScanSuperMgr());
   }

   public abstract GraphicController.AAccessorNode createAccessorNode(INodesSupport nodeSupport);

   private class TvScan extends ACurveScan
   {
      public TvScan(GraphicController.AAccessorNode accessorNode)
      {
         super(accessorNode, new PolyLineAlgo());
      }

      /**
       * Each redraw clips the path to the current user bounds of the coordinate context, so the
       * drawn polyline never leaves the visible area.
       */
      @Override
      public final GeneralPath internalGetGeneralPath(CoordContext ctx, GeneralPath path)
      {
         // clip the path to the visible user bounds
         return GeneralPathClipper.clip(ctx.getUserBounds().getDirect(), path);
      }
   }

   public IROValueNode<SignalForm> getSignalFormNode()
   {
      return internalGetSignalFormNode();
   }

   @Override
   public final GrObj createScan()
   {
      // Each accessor is built from a different nodes support, the full one and the limited one,
      // so the two curves read different data.
      this.accessor = this.createAccessorNode(this.internalGetNodesSupport());
      this.limitaccessor = createAccessorNode(this.internalGetLimitedNodesSupport());

      this.scan = new TvScan(this.accessor);
      this.limitscan = new TvScan(this.limitaccessor);

      // Only the full-data curve gets the configured curve colour here.
      this.scan.setColor(GraphicTools.getInstance().getColorCurveNode().getValue());
      // Drag and drop is enabled only when authorised types exist and the native type is not None,
      // the same condition that gives the view a superposition manager.
      if ((getAuthTypes() != null) && (getNativeType() != EGrScanInfo.None))
      {
         this.scan.setGraphTransferable(new TvTransferable());
         this.limitscan.setGraphTransferable(new TvTransferable());
      }
      // Both curves share one container, and setDataLimited decides which of them is visible and
      // active.
      GrObjContainer cont = new GrObjContainer();
      cont.addGraphic(this.scan);
      cont.addGraphic(this.limitscan);
      return cont;
   }

   @Override
   public final void setDataLimited(boolean limited)
   {
      // Exactly one curve is visible and active afterwards: for example limited=true hides and
      // deactivates the full curve and shows and activates the limited one. The scan fields must
      // already be set by createScan.
      super.setDataLimited(limited);
      if (limited)
      {
         this.scan.setVisible(false);
         this.scan.setActive(false);

         this.limitscan.setVisible(true);
         this.limitscan.setActive(true);
      }
      else
      {
         this.scan.setVisible(true);
         this.scan.setActive(true);

         this.limitscan.setVisible(false);
         this.limitscan.setActive(false);
      }
   }

   /**
    * Carries a dragged curve under a single ScanDataFlavor whose view context is resolved at the
    * time of the call rather than stored.
    */
   private class TvTransferable implements Transferable
   {
      private DataFlavor scanDataFlavor;

      public TvTransferable()
      {
         try
         {
            this.scanDataFlavor = new ScanDataFlavor(null, ATvScan.this.getNativeType())
            {
               @Override
               public IIbstViewContext getIbstViewContext()
               {
                  return internalGetCurrentViewContext();
               }
            };
         }
         catch (ClassNotFoundException e)
         {
            // If building the flavor fails, only the stack trace is printed and scanDataFlavor
            // stays null.
            e.printStackTrace();
         }
      }

      public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,
            IOException
      {
         // A matching flavor yields a lazy IGrScanInfo: the context, the type and a fresh TvScan
         // are produced only when the receiver asks for them.
         if (this.scanDataFlavor.equals(flavor))
         {
            return new IGrScanInfo()
            {

               public IIbstViewContext getIbstViewContext()
               {
                  return internalGetCurrentViewContext();
               }

               public EGrScanInfo getTypeScan()
               {
                  return ATvScan.this.getNativeType();
               }

               public GrObj createGraph()
               {
                  // The new curve reads the full-data accessor held in the field when this is
                  // called, whether the drag started from the full curve or the limited one.
                  return new TvScan(accessor);
               }

            };
         }
         else
         {
            // Any other flavor is refused, in line with isDataFlavorSupported.
            throw new UnsupportedFlavorException(flavor);
         }
      }

      public DataFlavor[] getTransferDataFlavors()
      {
         DataFlavor[] dataFlavor =
         {
          this.scanDataFlavor
         };

         return dataFlavor;
      }

      public boolean isDataFlavorSupported(DataFlavor flavor)
      {
         return flavor.equals(scanDataFlavor);
      }

   }

   @Override
   public void handleOpenSuperposition()
   {
      AViewControl.IServiceUI dataBoardService = getDataBoardService();
      if (null != dataBoardService)
      {
         // The board and its collapsible tool box are created only once. Later calls skip straight
         // to focusing, showing and selecting the existing board.
         if (!dataBoardService.isBoardExisting(SUPERPOSITION_DATA_BOARD))
         {
            dataBoardService.addBoard(SUPERPOSITION_DATA_BOARD, UI_LABELS
                  .getString("Superposition"));
            dataBoardService.addToolBox(SUPERPOSITION_DATA_BOARD, UIHelper.createCollapsiblePane(
                  this.buildScanSuperUI(), UI_LABELS.getString("SuperpositionParam"),
                  dataBoardService.buildDockActionListener("Superposition", this), false, false));
         }
         dataBoardService.ensureFocusGained(this);
         dataBoardService.ensureDataBoardVisibleOf(this);
         dataBoardService.setSelectedBoard(SUPERPOSITION_DATA_BOARD);
      }
   }

   @Override
   public final void handleCloseSuperposition()
   {
      AViewControl.IServiceUI dataBoardService = getDataBoardService();
      // Removing the board also fires BOARD_REMOVED, which the listener turns into clearing every
      // superposed curve.
      if ((null != dataBoardService) && dataBoardService.isBoardExisting(SUPERPOSITION_DATA_BOARD))
      {
         dataBoardService.removeBoard(SUPERPOSITION_DATA_BOARD);
      }
   }

   @Override
   public final void registerDataBoardServiceListener()
   {
      super.registerDataBoardServiceListener();
      AViewControl.IServiceUI dataBoardService = getDataBoardService();
      if (null != dataBoardService)
      {
         // The listener follows the service's registration life cycle and is added after the
         // parent's own listeners.
         dataBoardService.addPropertyListener(listener);
      }
   }

   @Override
   public final void unregisterDataBoardServiceListener()
   {
      super.unregisterDataBoardServiceListener();
      AViewControl.IServiceUI dataBoardService = getDataBoardService();
      if (null != dataBoardService)
      {
         dataBoardService.removePropertyListener(listener);
      }
   }

   private class PropertyListenerDataBoard implements IPropertyListener
   {
      public PropertyListenerDataBoard()
      {
      }

      public void propertyChanged(Object source, String name, Object... args)
      {
         // Events from any other source are ignored.
         if ((source == getDataBoardService()))
         {
            // checks for a board removed property change.
            if (name.equals("BOARD_REMOVED"))
            {
               // Only a single-argument event is read as the id of the removed board. A missing
               // argument or any other count is ignored.
               if (null != args && args.length == 1)
               {
                  // a board id was given.
                  String removed = (String) args[0];
                  if (removed.equals(SUPERPOSITION_DATA_BOARD))
                  {
                     // Closing the superposition board, by code or by the user, drops all
                     // superposed curves from the manager.
                     getTvScanSuperMgr().removeAll();
                  }
               }
            }
         }
      }
   }

   @Override
   public final List<SignalForm> getAcceptedSignalFormParameters()
   {
      // A fresh fixed-size list of the three forms is returned on each call; the enabled list
      // returned below holds the same three forms.
      return Arrays.asList(SignalForm.HF, SignalForm.ENVELOPPE, SignalForm.REDRESSE);
   }

   @Override
   public List<SignalForm> getEnabledSignalFormParameters()
   {
      return Arrays.asList(SignalForm.HF, SignalForm.ENVELOPPE, SignalForm.REDRESSE);
   }

   private class TxtExportService implements ITxtExportService
   {
      public void export()
      {
         // The export always uses the full-data accessor and the source from the full nodes
         // support, even while the limited curve is displayed.
         IIBSTSrc src = internalGetNodesSupport().getSourceNode().getInstance();

         PolyLineAlgo.Accessor accDatas = (PolyLineAlgo.Accessor) accessor.getInstance();

         // With no accessor instance there is nothing to export, so it returns quietly.
         if (accDatas == null)
         {
            return;
         }

         double datas[][] = null;
         try
         {
            // An interrupted read logs a warning and aborts before any file is chosen; the time
            // step read below is handled the same way.
            datas = accDatas.getPoints(null);
         }
         catch (InterruptedException e)
         {
            LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"));
            return;
         }

         double dt = 0.;
         try
         {
            dt = src.getDt();
         }
         catch (InterruptedException e)
         {
            LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"));
            return;
         }

         TvScanTxtExport export = new TvScanTxtExport();

         // The file is chosen only after both the points and the time step have been read, and
         // nothing is written when the choice is null.
         File file = TxtFileReadWrite.choixFichier();
         if (null != file)
         {
            // Only the first axis quantity is passed to the export, together with the time step
            // and the point array.
            export.export(dt, datas, getAxisQuantities()[0], file);
         }
      }
   }

   @Override
   public int internalGetAuthorizedRoiTypes()
   {
      // This view returns 0 authorised ROI types. It also gives null for both domain definition
      // nodes and the ROI node controller.
      return 0;
   }

   @Override
   public IInstanceNode<IDomainDefinition> getGlobalDomainDefNode()
   {
      return null;
   }

   @Override
   public IInstanceNode<IDomainDefinition> getLimitedDomainDefNode()
   {
      return null;
   }

   /**
    * Reads from the full-data accessor only, and the cast assumes its instance is a PolyLineAlgo
    * accessor. It must not be called before createScan.
    */
   public PolyLineAlgo.Accessor getPolyLineAlgoAccessor()
   {
      return (PolyLineAlgo.Accessor) this.accessor.getInstance();
   }

   @Override
   public void accept(IGlobalViewVisitor visitor)
   {
      // Double dispatch: the visitor receives this view through its time-scan specific method.
      visitor.visitTvScan(this);
   }

   @Override
   public RoiNodeMapController internalBuildRoiNodeController()
   {
      return null;
   }

   public GraphicController.AAccessorNode getAccessor()
   {
      return this.accessor;
   }

}
