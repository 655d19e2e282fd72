/*
 * An abstract IBST view context that builds the nodes its views bind to and caches many of them:
 * unit nodes for each axis, colour ramp tables, linked dynamic-amplitude and gain nodes,
 * gate-parameter nodes, calibration accessors, and per-view plan and coordinate-system nodes. Most
 * builders read the current source instance through getSourceNode(). Many return reactive nodes
 * that listen to the source or to other nodes and recompute their value in postProcessTransaction.
 * Gain is the source's reference amplitude divided by the dynamic, and setting the gain writes the
 * dynamic back. Subclasses supply the raw source node and the gate definition. Cached fields are
 * filled on first request.
 */
package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.us.IGateDefinition;
import fr.pelnenia.civavisu.core.data.curseur.DoubleRangeNode;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.graph.ctbl.RampColorMapNode;
import fr.pelnenia.civavisu.mt.common.data.gate.DataInNode;
import fr.pelnenia.civavisu.mt.common.data.gate.GateUtil;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.src.ibst.calib.IIbstCalibrationNode;
import fr.pelnenia.civavisu.src.ibst.calib.IbstCalibratedScrNode;
import fr.pelnenia.civavisu.src.ibst.calib.IbstSrcCalibration;
import fr.pelnenia.civavisu.src.ibst.gates.AIbstGatesDefinitionNode;
import fr.pelnenia.civavisu.src.ibst.gates.IbstGatesDefinitionNode;
import fr.pelnenia.civavisu.src.ibst.offset.IbstOffsetScrNode;
import fr.pelnenia.civavisu.src.ibst.util.NappeOrientationAlgo;
import fr.pelnenia.civavisu.us.data.ExternalBoundNode;
import fr.pelnenia.civavisu.us.ibst.util.ASpecimenUnitNode;
import fr.pelnenia.civavisu.us.ibst.util.DepthUnitNode;
import fr.pelnenia.common.util.units.AmplitudeDbUnit;
import fr.pelnenia.common.util.units.AngleDegreUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.common.util.units.MmUnit;
import fr.pelnenia.common.util.units.StaticUnitNode;
import fr.pelnenia.common.util.units.TempsMicrosecUnit;
import fr.pelnenia.common.util.units.TempsSecUnit;
import fr.pelnenia.paramgates.applications.ApplicationParamGatesFactory;
import fr.pelnenia.paramgates.mediators.MediatorParamGatesAnalyse;
import fr.pelnenia.paramgates.paramgatesmodels.ParamGates;
import fr.pelnenia.paramgates.paramgatesmodels.ParamgatesmodelsFactory;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.v3d.scene.positioning.session.IOffsetsViewContext;
import fr.pelnenia.visudck.us.tofd.data.ITofdModelNode;
import fr.pelnenia.visudck.us.tofd.data.TofdModelNode;
import fr.pelnenia.visudck.us.tofd.data.TofdUnitNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.dbl.DoubleNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.util.Messages;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Context dédié aux vues IBST.
 *
 */
public abstract class ARootIbstViewContext extends AStdIbstViewContext
{
  private static final Logger    LOGGER = Logger.getLogger(ARootIbstViewContext.class.getName());

  /**
   * Bundle holding the "errDataAccess" text logged by every data-access failure below.
   */
  private static final Messages  ERRORS = new Messages(ARootIbstViewContext.class, "ErrorMessages");

  /**
   * Editable gate-parameter node built by getRefIbstGatesParamNode; it may end up holding the same
   * object as roIbstGatesParamNode when the editable build is not possible.
   */
  private AIbstGatesDefinitionNode refIbstGatesParamNode = null;
  private AIbstGatesDefinitionNode roIbstGatesParamNode = null;

  /**
   * Built on first call to getDataInNode and then reused.
   */
  private IROValueNode<GateUtil.DataIn> dataInNode = null;
  private IOffsetsViewContext  offsetsViewCtx;

  /**
   * Calibration wrapper around the subclass source, built once by getCalibratedSourceNode.
   */
  private IbstCalibratedScrNode        calibratedSrcNode = null;
  /**
   * Plan nodes keyed by oriented view index, created lazily by getPlanNode or seeded by
   * internalSetPlan.
   */
  private Map<Integer, IValueNode<EPlan>> planNodes = null;

  /**
   * Coordinate-system nodes keyed by oriented view index; only indices 0 to 3 can be built.
   */
  private Map<Integer, IValueNode<EIbstCoordinateSystem>> coordinateSystemNodes;

  public ARootIbstViewContext(IIbstViewContext context) {
    super(context);
  }

  /**
   * @return IUnitNode
   */
  public final IUnitNode buildIncrementUnitNode()
  {
    try
    {
      // Maps the source's increment-axis unit to a unit node; any unit not listed falls back to
      // millimetres, and an interrupted or unavailable source is logged and yields null. The
      // degree case creates a new StaticUnitNode on each call, while the other cases return the
      // shared default nodes.
      EUnit uniteIncrement = getSourceNode().getInstance().getUniteIncrement();
      switch (uniteIncrement)
      {
        case Unite_millimetre:
          return MmUnit.getDefaultNode();
        case Unite_degre:
          return new StaticUnitNode(AngleDegreUnit.INSTANCE);
        case Unite_microseconde:
          return TempsMicrosecUnit.DEFAULT_NODE;
        case Unite_seconde:
          return TempsSecUnit.DEFAULT_NODE;
        default:
          return MmUnit.getDefaultNode();
      }
    }
    catch (InterruptedException e)
    {
      LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
    }
    catch (UnavailableInstanceException e)
    {
      LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
    }

    return null;
  }

  /**
   * @return IUnitNode
   */
  public final IUnitNode buildBalayageUnitNode()
  {
    try
    {
      // Same mapping as buildIncrementUnitNode, applied to the source's scan-axis unit, with the
      // same millimetre fallback and null on access failure.
      EUnit uniteBalayage = getSourceNode().getInstance().getUniteBalayage();
      switch (uniteBalayage)
      {
        case Unite_millimetre:
          return MmUnit.getDefaultNode();
        case Unite_degre:
          return new StaticUnitNode(AngleDegreUnit.INSTANCE);
        case Unite_microseconde:
          return TempsMicrosecUnit.DEFAULT_NODE;
        case Unite_seconde:
          return TempsSecUnit.DEFAULT_NODE;
        default:
          return MmUnit.getDefaultNode();
      }
    }
    catch (InterruptedException e)
    {
      LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
    }
    catch (UnavailableInstanceException e)
    {
      LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
    }

    return null;
  }

  /**
   * @return IUnitNode
   */
  public final IUnitNode buildNumTirUnitNode()
  {
    // Shot and channel numbers both use IndexUnit.getInstance(), wrapped in a new StaticUnitNode
    // on each call.
    return new StaticUnitNode(IndexUnit.getInstance());
  }

  /**
   * @return IUnitNode
   */
  public final IUnitNode buildNumVoieUnitNode()
  {
    return new StaticUnitNode(IndexUnit.getInstance());
  }

  /**
   * @return IUnitNode
   */
  public final IUnitNode buildTempsUnitNode()
  {
    try
    {
      // TOFD models get the TOFD unit node for the time axis. A null model, a non-TOFD model, or
      // an interrupted read all fall through to a new microsecond unit.
      if((null != getSourceNode().getInstance().getModel()) && getSourceNode().getInstance().getModel().isTOFDModel())
        return getTofdUnitNode();
    }
    catch (InterruptedException e)
    {
      LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
    }

      return new StaticUnitNode(new TempsMicrosecUnit());
  }

  /**
   * @return IUnitNode
   */
  public final IUnitNode buildDepthUnitNode()
  {
    // Depth is expressed in millimetres through the shared default node, independent of the
    // source.
    return MmUnit.getDefaultNode();
  }

  /**
   * @return IUnitNode
   */
  public final IUnitNode buildDepthForAscanUnitNode()
  {
    try
    {
      // Same TOFD test as buildTempsUnitNode. Otherwise depth for the A-scan comes from a
      // DepthUnitNode combining the source with the 3D ray path node.
      if((null != getSourceNode().getInstance().getModel()) && getSourceNode().getInstance().getModel().isTOFDModel())
        return getTofdUnitNode();
    }
    catch (InterruptedException e)
    {
      LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
    }
    return new DepthUnitNode(getSourceNode(), getRayPath3DNode());
  }

  /**
   * @return IUnitNode
   */
  public IUnitNode buildTofdUnitNode()
  {
    // Combines the source with this context's TOFD model node, so the TOFD unit can follow that
    // model.
    return new TofdUnitNode(getSourceNode(), getTofdModelNode());
  }

  /**
   * @return IUnitNode
   */
  public IUnitNode buildXSpecimenUnitNode()
  {
    // The specimen-axis builders for X, Y, Z, R and theta each delegate to the matching
    // ASpecimenUnitNode factory with the current source node.
    return ASpecimenUnitNode.buildCartesianXUnitNode(getSourceNode());
  }

  /**
   * @return IUnitNode
   */
  public IUnitNode buildYSpecimenUnitNode()
  {
    return ASpecimenUnitNode.buildCartesianYUnitNode(getSourceNode());
  }

  /**
   * @return IUnitNode
   */
  public IUnitNode buildZSpecimenUnitNode()
  {
    return ASpecimenUnitNode.buildCartesianZUnitNode(getSourceNode());
  }

  /**
   * @return IUnitNode
   */
  public IUnitNode buildRSpecimenUnitNode()
  {
   return ASpecimenUnitNode.buildCylindricalRUnitNode(getSourceNode());
  }

  /**
   * @return IUnitNode
   */
  public IUnitNode buildThetaSpecimenUnitNode()
  {
    return ASpecimenUnitNode.buildCylindricalThetaUnitNode(getSourceNode());
  }

  /**
   * @return ITofdModelNode
   */
  public ITofdModelNode buildTofdModelNode()
  {
    // Creates a fresh TOFD model node bound to the source on each call.
    return new TofdModelNode(getSourceNode());
  }

  public final IRampColorMapNode buildTableCouleurs()
  {
    final IValueNode dynAmpNode = this.getDynamiqueNode();
    // The dynamic value is read once to seed a symmetric range. For example, a dynamic of 2.5
    // gives the interval [-2.5, 2.5].
    double            maxAmp     = (Double) dynAmpNode.getValue();

    DoubleRangeNode o = new DoubleRangeNode(-maxAmp, maxAmp)
                    {
                      {listenTo(dynAmpNode);}

                      // Re-reads the dynamic after each transaction on the node it listens to,
                      // keeping the range centred on zero.
                      public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException
                      {
                        double maxAmp = (Double) dynAmpNode.getValue();
                        changeCurrentValue(new Interval(-maxAmp, maxAmp));
                      }
                    };
     
    RampColorMapNode           n = new RampColorMapNode(o);
    
    try
    {
      // TOFD sources switch to the negative grey palette with an antisymmetric ramp. Any exception
      // while reading the model is logged, and the default ramp is still returned.
      if((getSourceNode().getInstance().getModel() != null) && getSourceNode().getInstance().getModel().isTOFDModel())
      {
        n.setColorSetKey("palletGrayGradationNegatif");
        n.setRampType(IRampColorMap.RampShape.ANTISYMETRIC);
      }
    }
    catch (Exception e)
    {
      LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
    }
    
    return n;
  }

  /**
   * Retourne un modèle de table de couleurs pour le TOF.
   * 
   * @return IRampColorMapNode
   */
  public final IRampColorMapNode buildTofColorTable()
  {
    IIBSTSrc src = getSourceNode().getInstance();

    try
    {
      double tpsMin = src.getTpsMinReference();
      double tpsMax = src.getTpsMaxReference();
      // The colour range starts as the source's reference min and max times and is recomputed from
      // them after each transaction.
      DoubleRangeNode dn = new DoubleRangeNode(tpsMin, tpsMax)
                           {
                             {listenTo(getSourceNode());}

                             @Override
                             public void handlePropertyChangeEvent(PropertyChangeEvent evt)
                             {
                               if (evt!=null)
                               {
                                 IIBSTSrcNode src = getSourceNode();
                                 Object      srcModif = evt.getSource();
                                 String      prop = evt.getPropertyName();

                                 // A "SignalDataChange" from the watched source drops the current
                                 // instance before the base handler runs, so the range is not left
                                 // on stale reference times.
                                 if ((srcModif == src) && (prop == "SignalDataChange"))//$NON-NLS-1$
                                 {
                                   cancelInstance();
                                 }
                               }

                               super.handlePropertyChangeEvent(evt);
                             }

                             public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException
                             {
                               double tpsMin = getSourceNode().getInstance().getTpsMinReference();
                               double tpsMax = getSourceNode().getInstance().getTpsMaxReference();
                               changeCurrentValue(new Interval(tpsMin, tpsMax));
                             }
                           };

      // The TOF table uses a single linear ramp over the time range.
      return new RampColorMapNode(dn, null, 0, new IRampColorMap.RampShape[] { IRampColorMap.RampShape.LINEAR }, 0);
    }
    catch (InterruptedException e)
    {
      LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
    }

    // Reached only when the reference times could not be read because of an interruption; callers
    // then get null.
    LOGGER.log(Level.WARNING, "Returning null TofColorTable");
    return null;
  }

  /**
   * Retourne un modèle de table de couleurs pour la profondeur.
   * 
   * @return IRampColorMapNode
   */
  public final IRampColorMapNode buildDepthColorTable()
  {
    IIBSTSrc src = getSourceNode().getInstance();

    try
    {
      // Depth bounds come from the source's user bounds. Any infinite or NaN bound replaces both
      // with [-1, 1]; for example, depthMin = -Infinity gives the range [-1, 1], so the ramp keeps
      // a finite span.
      double prfMin = src.getUserBoundsReference().getDepthMin();
      double prfMax = src.getUserBoundsReference().getDepthMax();
      if (Double.isInfinite(prfMin) || Double.isInfinite(prfMax) || Double.isNaN(prfMin) || Double.isNaN(prfMax))
      {
        prfMin = -1;
        prfMax = 1;
      }

      DoubleRangeNode dn = new DoubleRangeNode(prfMin, prfMax)
      {
        {listenTo(getSourceNode());}

        @Override
        public void handlePropertyChangeEvent(PropertyChangeEvent evt)
        {
          if (evt!=null)
          {
            IIBSTSrcNode src = getSourceNode();
            Object      srcModif = evt.getSource();
            String      prop = evt.getPropertyName();

            // Here a "FrameChange" from the source is the event that drops the current instance.
            if ((srcModif == src) && (prop == "FrameChange"))//$NON-NLS-1$
            {
              cancelInstance();
            }
          }

          super.handlePropertyChangeEvent(evt);
        }

        // Applies the same non-finite fallback as the initial build, so a refresh cannot yield an
        // infinite or NaN range.
        public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException
        {
          IIBSTSrc src = getSourceNode().getInstance();
          double prfMin = src.getUserBoundsReference().getDepthMin();
          double prfMax = src.getUserBoundsReference().getDepthMax();
          if (Double.isInfinite(prfMin) || Double.isInfinite(prfMax) || Double.isNaN(prfMin) || Double.isNaN(prfMax))
          {
            changeCurrentValue(new Interval(-1, 1));
          }
          else
          {
            changeCurrentValue(new Interval(prfMin, prfMax));
          }
        }
      };

      return new RampColorMapNode(dn, null, 0, new IRampColorMap.RampShape[] { IRampColorMap.RampShape.LINEAR }, 0);
    }
    catch (InterruptedException e)
    {
      LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
    }

    LOGGER.log(Level.WARNING, "Returning null DepthColorTable");
    return null;
  }

  /**
   * @return AIbstGatesDefinitionNode
   */
  public AIbstGatesDefinitionNode getRefIbstGatesParamNode()
  {
    // Built once. The editable model is created only when the current source has both signals and
    // sums; it uses mediator factory 2 and is wired to the synchronisation data-in node.
    if (null == refIbstGatesParamNode)
    {
      IGateDefinition gt = getGateDefinition();
      ApplicationParamGatesFactory paramGateFactory = ApplicationParamGatesFactory.getDefault();

      IIBSTSrc srcCourante = getSourceNode().getInstance();

      try
      {
        if(srcCourante.hasSignals() && srcCourante.hasSommes())
        {
          MediatorParamGatesAnalyse usedModel = (MediatorParamGatesAnalyse) paramGateFactory.getMediatorModelFactory(2).createRootModelWithMediator();
        
          if (null != gt)
          {
            // on exploite le lien déjà déclaré portes IBST vers les porte TDS.
            ParamGates paramGate = gt.getParamGatesNode().getValue();
            // When the gate definition already carries parameter gates, a fresh ParamGates made
            // equal to them becomes the mediator's model. Otherwise the mediator keeps the model
            // it was created with.
            if (null != paramGate)
            {
              // on copie le modèle déjà défini dans la copie.
              ParamGates copieTDSGate = ParamgatesmodelsFactory.createParamGates();
              copieTDSGate.setEqualTo(paramGate);
              usedModel.setModel(copieTDSGate);
            }
          }
          
          refIbstGatesParamNode = IbstGatesDefinitionNode.buildWithModel(gt, getSourceNode(), getDataInNode(), usedModel, 2);
        }
      }
      catch (UnavailableValueException | InterruptedException e)
      {
        // Failures are only printed, and the block below then falls back to the read-only node.
        e.printStackTrace();
      }
      
      // sinon, on construit un modèle d'édition des portes en RO.
      if(null == refIbstGatesParamNode)
        refIbstGatesParamNode = getROIbstGatesParamNode();
    }

    return refIbstGatesParamNode;
  }

  /**
   * @return AIbstGatesDefinitionNode
   */
  public AIbstGatesDefinitionNode getROIbstGatesParamNode()
  {
    // Built once, with mediator factory 3 and no data-in node. Unlike the editable variant it does
    // not test the source for signals or sums, and it accepts a null gate definition.
    if (null == roIbstGatesParamNode)
    {
      IGateDefinition      gt = getGateDefinition();
      ApplicationParamGatesFactory                     paramGateFactory = ApplicationParamGatesFactory.getDefault();
      MediatorParamGatesAnalyse usedModel = (MediatorParamGatesAnalyse) paramGateFactory.getMediatorModelFactory(3).createRootModelWithMediator();
      
      if (null != gt)
      {
        // on exploite le lien déjà déclaré portes IBST vers les porte TDS.
        ParamGates paramGate = gt.getParamGatesNode().getValue();
        if (null != paramGate)
        {
          // on copie le modèle déjà défini dans la copie.
          ParamGates copieTDSGate = ParamgatesmodelsFactory.createParamGates();
          copieTDSGate.setEqualTo(paramGate);
          usedModel.setModel(copieTDSGate);
        }
      }
      
      roIbstGatesParamNode = IbstGatesDefinitionNode.buildWithModel(gt, getSourceNode(), null, usedModel, 3);
    }

    return roIbstGatesParamNode;
  }

  /**
   * Récupère la structure de portes utilisée pour une vue (dans le cadre d'édition des portes).
   * 
   * @return GateDefinition
   */
  public abstract IGateDefinition getGateDefinition();

  /**
   * Construit un noeud représentatif des to en temps ayant conduit à la synthèse du TIR.
   * 
   * @return IROValueNode
   */
  private IROValueNode<GateUtil.DataIn> getDataInNode()
  {
    // Calls getGateDefinition().getId(), so a gate definition must exist by the first call. The
    // node pairs the synchronisation-event point with the shot signal node.
    if (null == dataInNode)
    {
      SyncEvtRefNode rn = new SyncEvtRefNode(getSourceNode(), getCurseurs());
      dataInNode = new DataInNode(rn, getTirSignalNode(), getGateDefinition().getId());
    }

    return dataInNode;
  }

  /**
   * Gère le positionnement dans le temps d'une mesure en fonction des événements de synchro
   * retenus.
   *
   */
  private static class SyncEvtRefNode extends ValueNode<Point2d>
  {
    /**
     * Four cursors are read, in this order: increment, scan, emitter, receiver. The array must
     * hold at least four entries.
     */
    private final IIBSTSrcNode            srcNode;
    private final IIntegerNode[]          cursorsNode;

    public SyncEvtRefNode(IIBSTSrcNode srcNode, IIntegerNode[] cursorsNode)
    {
      super();

      this.srcNode     = srcNode;
      this.cursorsNode = cursorsNode;

      // Listening to the source and to each cursor makes a cursor move or a source change reach
      // postProcessTransaction.
      listenTo(srcNode);
      listenTo(cursorsNode[0]);
      listenTo(cursorsNode[1]);
      listenTo(cursorsNode[2]);
      listenTo(cursorsNode[3]);

      // Starts with no instance, so no point is exposed until the first transaction computes one.
      cancelInstance();
    }

    @Override
    public void handlePropertyChangeEvent(PropertyChangeEvent evt)
    {
      Object src  = evt.getSource();
      String prop = evt.getPropertyName();

      // Only a signal-data change from the source drops the instance; other events go straight to
      // the base handler.
      if ((src == srcNode) && prop.equals("SignalDataChange"))
      {
        cancelInstance();
      }

      super.handlePropertyChangeEvent(evt);
    }

    public void postProcessTransaction() throws UnavailableValueException, InterruptedException
    {
      int iInc = cursorsNode[0].getValue();
      int iBal = cursorsNode[1].getValue();
      int iEmi = cursorsNode[2].getValue();
      int iRec = cursorsNode[3].getValue();

      // Uses the sync-event time at the current cursor indices. A NaN time yields a null value,
      // meaning no point.
      double time = srcNode.getInstance().getTimeOfSyncEvt(iInc, iBal, iEmi, iRec);
      if (Double.isNaN(time))
      {
        this.changeCurrentValue(null);
      }
      else
      {
        IIBSTSrc srcTir = srcNode.getInstance();
        // The point's y value is the real signal value at that time when signals exist, else the
        // shot's absolute maximum. For example, time 12.0 with a maximum of 0.8 gives (12.0, 0.8).
        if (srcTir.hasSignals())
        {
          Signal sigFlu = srcNode.getInstance().getSignal(iInc, iBal, iEmi, iRec);
          changeCurrentValue(new Point2d(time, sigFlu.getReValue(time)));
        }
        else
        {
          double amax = srcTir.getAbsMaxTir(iInc, iBal, iEmi, iRec);
          changeCurrentValue(new Point2d(time, amax));
        }
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public IROValueNode<RectangularArea> getExternalBoundsNode(final int[] idList)
  {
    // Creates a new bounds node on each call, tied to the given ids, the source and the dynamic
    // node.
    return new ExternalBoundNode(idList, getSourceNode(), getDynamiqueNode());
  }

  /**
   * Amplitude maximale locale à une acquisition. La valeur est exprimée dans l'unité de
   * l'acquisition. Utilisé en tant que valeur globale de référence.
   * 
   * @return IValueNode
   */
  public final IValueNode<Double> buildDynamiqueNode()
  {
    try
    {
      IIBSTSrc src = getSourceNode().getInstance();
      // The initial dynamic is the larger magnitude of the signal extremes; for example, max 3.2
      // and min -4.0 give 4.0. A zero result becomes 1.0, so the range is never empty.
      double  ma  = Math.max(Math.abs(src.getMaxSigValue()), Math.abs(src.getMinSigValue()));
      if (ma == 0.0)
      {
        ma = 1.0;
      }

      return new DoubleNode(ma)
             {
               {listenTo(getCalibrationNode());}

               @Override
               public void postProcessTransaction() throws UnavailableValueException, InterruptedException
               {
                 super.postProcessTransaction();

                 // After a calibration change the dynamic becomes reference amplitude / gain; for
                 // example, a reference of 100 and a gain of 50 give 2.
                 changeCurrentValue(getSourceNode().getInstance().getAmpReference() / getGainNode().getValue());
               }
             };
    }
    catch (InterruptedException e)
    {
      LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
    }
    catch (UnavailableInstanceException e)
    {
      LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
    }

    // Fallback when the source is unavailable: a fixed dynamic of 1.0 that listens to nothing.
    return new DoubleNode(1.0);
  }

  /**
   * Gain global de visu.
   * 
   * @return IDoubleNode
   */
  public final IDoubleNode buildGainNode()
  {
    // The gain is derived from the dynamic node and the source, so both must be available to this
    // context.
    return new GainDoubleValueNode(getDynamiqueNode(), getSourceNode());
  }

  /**
   * Calcule le gain dans l'unité de visualisation à partir du gain dans l'unité d'acquisition.
   *
   */
  protected static class GainDoubleValueNode extends DoubleNode
  {
    /**
     * The gain stores nothing of its own: its value is always recomputed as ampReference /
     * ampNode.
     */
    private final IValueNode<Double> ampNode;
    private final IIBSTSrcNode       srcNode;

    public GainDoubleValueNode(IValueNode<Double> ampNode, IIBSTSrcNode srcNode)
    {
      super();

      this.ampNode = ampNode;
      this.srcNode = srcNode;

      listenTo(ampNode);
      listenTo(srcNode);

      // Computes the value at construction, so the gain is readable before any transaction.
      resetValue();
    }

    /** {@inheritDoc} */
    @Override
    public void setValue(Double newValue)
    {
      try
      {
        // Setting the gain writes the dynamic instead. With a reference of 100, a new gain of 25
        // sets the dynamic to 4, and the gain then reads back 100 / 4 = 25.
        ampNode.setValue(srcNode.getInstance().getAmpReference() / newValue);
      }
      catch (InterruptedException e)
      {
        LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
      }
      catch (UnavailableInstanceException e)
      {
        LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
      }
    }

    /** {@inheritDoc} */
    @Override
    public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException
    {
      // Any change of the dynamic or the source recomputes the gain from the current values.
      resetValue();
    }

    /**
     * Remet à jour la valeur en fonction du source node et de l'amplitude globale de référence.
     */
    private void resetValue()
    {
      try
      {
        changeCurrentValue(srcNode.getInstance().getAmpReference() / ampNode.getValue());
      }
      catch (InterruptedException e)
      {
        LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
      }
      catch (UnavailableInstanceException e)
      {
        LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
      }
    }
  }
  
  public final IValueNode<Boolean> getUseCalibrationNode()
  {
    // These four calibration accessors delegate to the calibrated source node, so the first call
    // builds it.
    return getCalibratedSourceNode().getUseCalibrationNode();
  }

  public final IValueNode<IbstSrcCalibration>  getCalibrationNode()
  {
    return getCalibratedSourceNode().getCalibrationNode();
  }

  public final IIbstCalibrationNode getLocalCalibrationNode()
  {
    return getCalibratedSourceNode().getLocalCalibrationNode();
  }

  public final IIbstCalibrationNode getDefaultCalibrationNode()
  {
    return getCalibratedSourceNode().getDefaultCalibrationNode();
  }

  /**
   * Retourne le noeud contenant les informations de calibration.
   * @return CalibratedScrNode 
   */
  public final IbstCalibratedScrNode getCalibratedSourceNode()
  {
    if (calibratedSrcNode==null)
    {
      // The layers are stacked in order: the subclass's raw source, then a time offset from
      // getTimeOffsetNode(), then calibration. The result is registered with the context-changed
      // node only once.
      calibratedSrcNode = IbstCalibratedScrNode.build(new IbstOffsetScrNode(buildSourceNodeIntern(), getTimeOffsetNode()));
      getContextChangedNode().listenForChange(calibratedSrcNode);
     }
    return calibratedSrcNode;
  }

  /**
   * Subclasses build the raw, uncalibrated source here. buildSourceNode returns it directly,
   * without the offset and calibration layers.
   */
  public abstract IIBSTSrcNode buildSourceNodeIntern();
  
  public final IIBSTSrcNode buildSourceNode()
  {
    return buildSourceNodeIntern();
  }

  //
  // Paramètres globaux.
  //

  public final DoubleNode buildSeuilAlgoProjNode()
  {
    DoubleNode nd = null;
    try
    {
      // Converts -36 dB into a raw amplitude using the default calibration's reference amplitude.
      // If that reference is unavailable the method returns null.
      AmplitudeDbUnit u = new AmplitudeDbUnit(getDefaultCalibrationNode().getAmpRefNode().getValue());
      nd = new DoubleNode(u.getRaw(-36));
    }
    catch(UnavailableInstanceException e)
    {
      LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e);
    }
    
    return nd;
  }

  public final IOffsetsViewContext getOffsetsViewContext()
  {
    // Created on first request with this context as its owner, then reused.
    if(offsetsViewCtx == null)
      offsetsViewCtx = new OffsetsViewContext(this);
    return offsetsViewCtx;
  }

  public final IValueNode<EPlan> getPlanNode(int orientedView)
  {
    if (planNodes==null)
    {
      planNodes = new HashMap<>(4);
    }
    // One node per oriented view. A new node takes its plan from NappeOrientationAlgo.findPlan at
    // creation, and is registered with the context-changed node.
    IValueNode<EPlan> n = planNodes.get(orientedView);
    if (n==null)
    {
      n = buildPlanNode(orientedView);
      getContextChangedNode().listenForChange(n);
      planNodes.put(orientedView, n);
    }
    return n;
  }
  
  public final void internalSetPlan(int orientedView, EPlan plan)
  {
    if (planNodes==null)
    {
      planNodes = new HashMap<>(4);
    }
    // Seeds a plan only when the view has no node yet. If getPlanNode or an earlier call already
    // created one, the given plan is ignored.
    IValueNode<EPlan> n = planNodes.get(orientedView);
    if (n==null)
    {
      n = new ValueNode<>(plan);
      getContextChangedNode().listenForChange(n);
      planNodes.put(orientedView, n);
    }
  }


  private IValueNode<EPlan> buildPlanNode(int orientedView)
  {
    return new ValueNode<>(NappeOrientationAlgo.findPlan(getSourceNode(), orientedView));
  }


  public final IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode(int orientedView)
  {
    if (coordinateSystemNodes==null)
    {
      coordinateSystemNodes = new HashMap<>(4);
    }
    // Cached per oriented view like the plan nodes. An unsupported index throws before anything is
    // cached.
    IValueNode<EIbstCoordinateSystem> n = coordinateSystemNodes.get(orientedView);
    if (n==null)
    {
      n = buildCoordinateSystemNode(orientedView);
      getContextChangedNode().listenForChange(n);
      coordinateSystemNodes.put(orientedView, n);
    }
    return n;
  }


  private IValueNode<EIbstCoordinateSystem> buildCoordinateSystemNode(int orientedView)
  {
    // Views 0 and 1 use global coordinates and views 2 and 3 use probe coordinates. Any other
    // index, such as 4, throws UnsupportedOperationException.
    switch(orientedView)
    {
      case 0:
      case 1:
        return new ValueNode<>(EIbstCoordinateSystem.GLOBAL);
      case 2:
      case 3:
        return new ValueNode<>(EIbstCoordinateSystem.PROBE);
      default:
        throw new UnsupportedOperationException();
    }
  }


}
