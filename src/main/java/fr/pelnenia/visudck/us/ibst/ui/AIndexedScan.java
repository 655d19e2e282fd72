/*
 * Specialises the basic scan view for indexed data. The constructor builds a limited zoom manager
 * over the nodes support's quantity-limits node. It then registers a limitation service and a
 * synchronisation service both on the view and on its service contributor. The limitation service
 * switches the view between the limited and the standard zoom manager and carries the user bounds
 * across; connection-state changes re-register or remove it. When the source model is a TOFD
 * model, toolbox requests and cursor construction add hyperbolic cursor controls, which share the
 * size, display and calibration nodes declared near the end of the class.
 */
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.core.graph.curseur.serv.ABiStandardCursor;
import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.core.ui.LimitZoomManager;
import fr.pelnenia.civavisu.core.util.Arrays;
import fr.pelnenia.civavisu.us.data.roi.USQtyContextProvider;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.data.axis.IbstAxisHelper;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.common.util.units.MmUnit;
import fr.pelnenia.visudck.core.data.EConnectionState;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.ui.AViewControl;
import fr.pelnenia.visudck.core.ui.CtbPanelControle;
import fr.pelnenia.visudck.core.ui.ToolBoxDescFactory;
import fr.pelnenia.visudck.core.ui.board.ToolBoxDiff;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.ALimitationService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AVueOrthoService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.SynchroService;
import fr.pelnenia.visudck.us.ibst.ui.factories.IBiStandardCursorFactory;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.visitors.IGlobalViewVisitor;
import fr.pelnenia.visudck.us.tofd.data.ETofdWaveType;
import fr.pelnenia.visudck.us.tofd.data.TofdTimeValue;
import fr.pelnenia.visudck.us.tofd.graph.curseurs.BiHVhyperbolicGraphCursor;
import fr.pelnenia.visudck.us.tofd.ui.editor.HyperbolicCursorControlUi;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.intg.IntegerNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.util.Messages;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AIndexedScan extends ABasicScan
{
	/** Serial version */
	private static final long serialVersionUID = 757008393160480761L;

	/** Do logger */
	private static final Logger LOGGER = Logger.getLogger(AIndexedScan.class.getName());

	/** Do topic for messages */
	private static final Messages ERRORS = new Messages(AIndexedScan.class, "ErrorMessages"); //$NON-NLS-1$
	
	/**
	 * Supplies the hyperbolic cursor checkbox label used by getParamComponent.
	 */
	private static final Messages UI_LABELS = new Messages(AIndexedScan.class, "UiLabels"); //$NON-NLS-1$

	/** Le Zoom Manager limité */
	private LimitZoomManager limitZoomMgr;

	/**
	 * Constructeur.
	 * @param typeView le type de vue associé
	 * @param ibstViewContext le contexte de vue ibst
	 * @param userZoomable vrai si la vue est zoomable par l'utilisateur
	 */
	public AIndexedScan(final EIbstTypeView typeView, final IIbstViewContext ibstViewContext, final boolean userZoomable)
	{
		super(typeView, ibstViewContext, userZoomable);
		// Must run before the services are built, because LimitationService's constructor and
		// SynchroService both receive limitZoomMgr, which is still null until this call.
		this.initZoomManagers();
		
		// The same two instances are registered locally and with the service contributor, so both
		// lookups reach one object.
		final LimitationService limitatationService = this.new LimitationService();
		final SynchroService synchroService = new SynchroService(limitatationService, this.limitZoomMgr);
		this.addService(ALimitationService.class, limitatationService);
		this.addService(SynchroService.class, synchroService);
		
		this.getServiceContributor().addService(ALimitationService.class, limitatationService);
		this.getServiceContributor().addService(SynchroService.class, synchroService);
	}

	/**
	 * Constructeur.
	 * @param typeView le type de vue associé
	 * @param ibstViewContext le contexte de vue ibst
	 */
	public AIndexedScan(final EIbstTypeView typeView, final IIbstViewContext ibstViewContext)
	{
		// Defaults to a user-zoomable view.
		this(typeView, ibstViewContext, true);
	}

	/** {@inheritDoc} */
	@Override
	public void accept(final IGlobalViewVisitor visitor)
	{
		visitor.visitIndexedScan(this);
	}
	
	/** {@inheritDoc} */
	@Override
	public void internalConnectionStateChanged(final EConnectionState currentConnectionState)
	{
		// On reconnection the services are rebuilt only when no limitation service is present,
		// which is the case after a non-connected state removed it; the contributor receives them
		// only if it lacks one, so no second registration is added there.
		super.internalConnectionStateChanged(currentConnectionState);
		if (currentConnectionState == EConnectionState.CONNECTED)
		{
			if(!(this.getServiceProvider().hasServiceComponent(ALimitationService.class)))
			{
				final LimitationService limitatationService = this.new LimitationService();
				final SynchroService synchroService = new SynchroService(limitatationService, this.limitZoomMgr);
				this.addService(ALimitationService.class, limitatationService);
				this.addService(SynchroService.class, synchroService);
				if (!(this.getServiceContributor().isServiceAvailable(ALimitationService.class)))
				{
					this.getServiceContributor().addService(ALimitationService.class, limitatationService);
					this.getServiceContributor().addService(SynchroService.class, synchroService);
				}
			}
		}
		else
		{
			// Any state other than CONNECTED removes only the limitation service; the
			// synchronisation service stays registered.
			this.removeService(ALimitationService.class);
		}
	}

	@Override
	public void configUI()
	{
		super.configUI();
		// Data limitation starts enabled, matching isSynchro's initial true and the limited
		// manager installed by the constructor.
		setDataLimited(true);
	}

	/** {@inheritDoc} */
	@Override
	public boolean doCursorsIndicateASignal()
	{
		// Starts true and is ANDed with one test per dimension, so a single unresolved dimension
		// makes the result false.
		boolean ret = true;
		int [] fixedDimensions = getFixedDimensions();
		int [] xyDimensions = getAxisQuantities();
		// Null arrays become empty ones, so the contains checks below simply report false instead
		// of failing.
		if (null == fixedDimensions) fixedDimensions = new int[0];
		if (null == xyDimensions) xyDimensions = new int[0];
		// Si la ligne est une origine ou un abscisse ou qu'il n'y a pas plusieurs lignes
		ret &= (Arrays.contains(fixedDimensions, 0) || Arrays.contains(xyDimensions, 6)) || !this.internalGetNodesSupport().hasLignes();
		// Si la rafale est une origine ou un abscisse ou qu'il n'y a pas plusieurs rafales
		ret &= (Arrays.contains(fixedDimensions, 1) || Arrays.contains(xyDimensions, 7)) || !this.internalGetNodesSupport().hasRafales();
		// Si la sequence est une origine ou un abscisse ou qu'il n'y a pas plusieurs sequences
		ret &= (Arrays.contains(fixedDimensions, 2) || Arrays.contains(xyDimensions, 2)) || !this.internalGetNodesSupport().hasSequences();
		// Si le tir est une origine ou un abscisse ou qu'il n'y a pas plusieurs tirs
		ret &= (Arrays.contains(fixedDimensions, 3) || Arrays.contains(xyDimensions, 3)) || !this.internalGetNodesSupport().hasTirs();
		// Example: fixed dimensions {0} and axis quantities {6,7} pass the first two tests; the
		// third and fourth then hold only if the support has no several sequences and no several
		// tirs.
		return ret;
	}


	/** Mode synchronisé (catalogue shm) ou normal (true par défaut) */
	private boolean isSynchro = true;

	/**
	 * Mode synchronisé (catalogue shm) ou normal (true par défaut)
	 * @param isSynchronize the isSynchronize to set
	 */
	private void setSynchronize(final boolean isSynchronize)
	{
		// XOR makes the call a no-op when the mode is unchanged, so bounds are copied and managers
		// swapped only on a real transition.
		if (this.isSynchro ^ isSynchronize)
		{
			this.isSynchro = isSynchronize;
			if (this.isSynchro)
			{
				// Entering synchronised mode copies the standard manager's user bounds into the
				// limited one before installing it, so the visible area carries over.
				this.limitZoomMgr.setExternalUserBounds(this.stdZoomMgr.getExternalUserBounds());
				this.setZoomManager(this.limitZoomMgr);
			}
			else
			{
				// Leaving it copies in the other direction, from the limited manager to the
				// standard one.
				final RectangularArea userBounds = this.limitZoomMgr.getExternalUserBounds();
				this.stdZoomMgr.setExternalUserBounds(userBounds);
				this.setZoomManager(this.stdZoomMgr);
			}
			
			// Data limitation follows the mode: on when synchronised, off otherwise.
			this.setDataLimited(this.isSynchro);
		}
	}

	/**
	 * Construit le zoomManager limité (synchronisé, catalogue SHM) et l'installe.
	 */
	private void initZoomManagers()
	{
		// Only the first two axis quantities become the limited manager's X and Y axes; the array
		// is indexed directly, so it must be non-null with at least two entries here.
		final int [] xyQties = this.getAxisQuantities();
		this.limitZoomMgr = new LimitZoomManager(this.getNodesSupport().getQtesLimitsNode(),
				xyQties[0], xyQties[1]);
		// Installing it makes the view start in synchronised mode, consistent with isSynchro's
		// default.
		this.setZoomManager(this.limitZoomMgr);
	}

	/** Service de limitation pour la vue */
	private class LimitationService extends ALimitationService
	{
		/** Constructeur */
		public LimitationService()
		{
			super(AIndexedScan.this.limitZoomMgr);
		}

		/** {@inheritDoc} */
		@Override
		public void resetZoom()
		{
			// Forces synchronised mode first, then clears the limits node by setting it to null.
			AIndexedScan.this.setSynchronize(true);
			AIndexedScan.this.getNodesSupport().getQtesLimitsNode().setValue(null);
		}

		/** {@inheritDoc} */
		@Override
		public void setSynchronize(final boolean synchronize)
		{
			AIndexedScan.this.setSynchronize(synchronize);
		}

		/** {@inheritDoc} */
		@Override
		public boolean isSynchronized()
		{
			// Reports the outer view's flag, which only setSynchronize changes.
			return AIndexedScan.this.isSynchro;
		}
	}

	/** {@inheritDoc} */
	@Override
	public AViewControl.IToolBoxDesc getParamComponent(final String paramName)
	{
		// isTofd stays false when the model is null or access is interrupted; the interruption is
		// logged, not rethrown.
		boolean isTofd = false;
		try {
			if(null != getIbstViewContext().getSourceNode().getInstance().getModel()) {
				isTofd = getIbstViewContext().getSourceNode().getInstance().getModel().isTOFDModel();
			}
		} catch (final InterruptedException e) {
			LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e); //$NON-NLS-1$
		}
		// May be null; the TOFD branches check for that before indexing.
		final int [] xyQties = this.getAxisQuantities();
		switch (paramName)
		{
		case "CursorsSource": //$NON-NLS-1$
			return ToolBoxDescFactory.build(ToolBoxProvider.buildCursorDomaine(this.internalGetNodesSupport()));

		case "CursorsSource2": //$NON-NLS-1$
			return ToolBoxDescFactory.build(ToolBoxProvider.buildCursorDomaine2(this.internalGetNodesSupport()));

		case "MesureCurseurs1": //$NON-NLS-1$
			final CtbPanelControle ui = ToolBoxProvider.buildMesureCurseurs1(this.internalGetNodesSupport());
			if (isTofd && null != xyQties)
			{
				// Hyperbolic controls are added only for a TOFD model whose second axis quantity
				// equals 10; the checkbox is bound to displayCursor1Node and also receives the
				// calibration node.
				if (xyQties[1] == 10)
				{
					ui.addCheckBox(UI_LABELS.getString("hyperbolicCursor"),
							displayCursor1Node, getIsTofdCalibratedNode());
					ui.addPanelItem(new HyperbolicCursorControlUi(percentCursorSizeNode,
							getIsTofdCalibratedNode()));
				}
			}
			return ToolBoxDescFactory.build(ui);

		case "MesureCurseurs2": //$NON-NLS-1$
			// The cursor 2 panel gets only its checkbox bound to displayCursor2Node; the size
			// control on the cursor 1 panel drives a node shared by both cursors.
			final CtbPanelControle ui2 = ToolBoxProvider.buildMesureCurseurs2(this.internalGetNodesSupport());
			if (isTofd && null != xyQties)
			{
				if (xyQties[1] == 10)
				{
					ui2.addCheckBox(UI_LABELS.getString("hyperbolicCursor"),
							displayCursor2Node, getIsTofdCalibratedNode());
				}
			}
			return ToolBoxDescFactory.build(ui2);

		case "CurseurDiff": //$NON-NLS-1$
			// Indexes [0] and [1] directly, so this branch needs a non-null array with two
			// entries.
			final int [] xyQties2 = this.getAxisQuantities();
			final IValueNode<Double> qteCurseur11 = this.internalGetNodesSupport().getQteCurseur(xyQties2[0]);
			final IValueNode<Double> qteCurseur12 = this.internalGetNodesSupport().getQteCurseur(xyQties2[1]);

			final IValueNode<Double> qte2Curseur11 = this.internalGetNodesSupport().getQte2Curseur(xyQties2[0]);
			final IValueNode<Double> qte2Curseur12 = this.internalGetNodesSupport().getQte2Curseur(xyQties2[1]);

			final IUnitNode<IUnit> unitXNode = getUnitNode(this.internalGetNodesSupport(), xyQties2[0]);
			final IUnitNode<IUnit> unitYNode = getUnitNode(this.internalGetNodesSupport(), xyQties2[1]);

			// Each axis pairs the first-cursor and second-cursor value nodes with its unit node;
			// the last two slots are passed null.
			return ToolBoxDescFactory.build(new ToolBoxDiff(qteCurseur11, qteCurseur12, qte2Curseur11, qte2Curseur12,
					unitXNode, unitYNode, null, null));

		case "hyperbolicCursor": //$NON-NLS-1$
			// Stand-alone form of the cursor 1 hyperbolic controls; if the condition fails,
			// control breaks out to the superclass instead of returning null.
			if (isTofd && null != xyQties)
			{
				if (xyQties[1] == 10)
				{
					final CtbPanelControle ui3 = new CtbPanelControle();
					ui3.addCheckBox(UI_LABELS.getString("hyperbolicCursor"),
							displayCursor1Node, getIsTofdCalibratedNode());
					ui3.addPanelItem(new HyperbolicCursorControlUi(percentCursorSizeNode,
							getIsTofdCalibratedNode()));
					return ToolBoxDescFactory.build(ui3);
				}
			}
			break;
		default :
			break;
		}
		// Every unhandled name, and hyperbolicCursor outside the TOFD case, falls back to the
		// superclass.
		return super.getParamComponent(paramName);
	}

	/** Boite de controle pour  la 'vue orthonormée' */
	protected class VueOrthoService extends AVueOrthoService
	{
		/** La basicScan */
		private final AIndexedScan basicScan;

		/** Constructeur */
		public VueOrthoService(final AIndexedScan basicScanParam)
		{
			// Binds the superclass to the isometric node, then writes the standard manager's real
			// mode into it: isometric means the axes are not independent.
			super(basicScanParam.internalGetIsIsometricRONode());
			this.basicScan = basicScanParam;
			// On remonte le vrai etat
			this.basicScan.internalGetIsIsometricRONode().setValue(!this.basicScan.stdZoomMgr.isAxisIndependant());
		}
		/** @return true si vue orthonormée */
		@Override
		public boolean isOrtho()
		{
			// Reads only the standard manager; setOrtho keeps the limited manager in step, so
			// either one would answer the same.
			return !this.basicScan.stdZoomMgr.isAxisIndependant();
		}

		/** Affecte le mode orthonormé ou non */
		@Override
		public void setOrtho(final boolean val)
		{
			// Both managers receive the flag, so switching synchronisation mode keeps the aspect
			// setting.
			this.basicScan.stdZoomMgr.setIsometric(val);
			this.basicScan.limitZoomMgr.setIsometric(val);
			this.basicScan.internalGetIsIsometricRONode().setValue(val);
			// The bound listener can be absent; when present its frame is reinitialised so the new
			// aspect takes effect.
			if(null != this.basicScan.internalGetBoundListener())
			{
				this.basicScan.internalGetBoundListener().initFrame();
			}
		}
	}

	/** @return true si l'outil Mesure est disponible */
	@Override
	public boolean isMeasurementAvailable()
	{
		// Measurement is available under exactly the isometric-scan condition.
		return this.isIsometricScanAvailable();
	}

	/** @return true si l'outil Mesure est disponible */
	public final boolean isIsometricScanAvailable()
	{
		final int[] axisQuantities = getAxisQuantities();
		// True only when quantities 7 and 6 both appear and the first two axes both use the
		// millimetre unit name; e.g. {7,6} in millimetres gives true, {7,3} gives false whatever
		// the units.
		return Arrays.contains(axisQuantities, 7)
			   && Arrays.contains(axisQuantities, 6)
			   && getUnitNode(this.getNodesSupport(), axisQuantities[0]).getValue().getName() == MmUnit.getInstance().getName()
			   && getUnitNode(this.getNodesSupport(), axisQuantities[1]).getValue().getName() == MmUnit.getInstance().getName();
	}

	/** {@inheritDoc} */
	@Override
	public IBiStandardCursorFactory internalGetBiStandardCursorFactory()
	{
		boolean isTofd = false;
		try {
			if(null != getIbstViewContext().getSourceNode().getInstance().getModel()) {
				isTofd = getIbstViewContext().getSourceNode().getInstance().getModel().isTOFDModel();
			}
		} catch (final InterruptedException e) {
			LOGGER.log(Level.WARNING, ERRORS.getString("errDataAccess"), e); //$NON-NLS-1$
		}

		// Uses hyperbolic cursors for any TOFD model whose axis quantities are present, without
		// the toolbox's extra test on the second quantity being 10.
		if (isTofd && (null != this.getTypeView().getAxisQuantities()))
		{
			// Inner instance, because the factory reads the outer view's context and shared cursor
			// nodes.
			return this.new HyperbolicBiStandardCursorFactory(this.internalGetNodesSupport());
		}
		else
		{
			return super.internalGetBiStandardCursorFactory();
		}

	}

	/**
	 * Fabrique de curseurs bi standard hyperbolic
	 */
	protected class HyperbolicBiStandardCursorFactory implements IBiStandardCursorFactory
	{

		/** La nodesLibrary e référence */
		private final INodesSupport nodesLibrary;

		/**
		 * Constructeur.
		 * @param nodesLibrary La nodesLibrary e référence
		 */
		public HyperbolicBiStandardCursorFactory(INodesSupport nodesLibrary)
		{
			this.nodesLibrary = nodesLibrary;
		}

		/**
		 * {@inheritDoc}
		 * Construction d'un curseur hyperbolic
		 */
		@Override
		public ABiStandardCursor buildCursors(final int[] xyIndices)
		{
			// xyIndices must hold at least two entries: index 0 feeds the X value nodes and unit,
			// index 1 the Y ones.
			final IValueNode<Double> qteCurseur1 = this.nodesLibrary.getQteCurseur(xyIndices[0]);
			final IValueNode<Double> qteCurseur2 = this.nodesLibrary.getQteCurseur(xyIndices[1]);

			final IValueNode<Double> qte2Curseur1 = this.nodesLibrary.getQte2Curseur(xyIndices[0]);
			final IValueNode<Double> qte2Curseur2 = this.nodesLibrary.getQte2Curseur(xyIndices[1]);

			final IUnitNode<IUnit> unitNodeX = getUnitNode(this.nodesLibrary, xyIndices[0]);
			final IUnitNode<IUnit> unitNodeY = getUnitNode(this.nodesLibrary, xyIndices[1]);
			// Each cursor shares the outer view's size and display nodes, so the toolbox checkbox
			// and size control act on it directly; the velocity comes from the TOFD model node.
			return BiHVhyperbolicGraphCursor.build(getIbstViewContext().getSourceNode(),
					getIbstViewContext().getTofdModelNode(), percentCursorSizeNode,
					qteCurseur1, qte2Curseur1, unitNodeX,
					qteCurseur2, qte2Curseur2, unitNodeY,
					getIbstViewContext().getTofdModelNode().getVelocityValueNode(),
					true, displayCursor1Node, displayCursor2Node);
		}

	}

	/**
	 * Hyperbolic cursor size percentage, starting at 50, shared by the size control and every
	 * cursor the factory builds.
	 */
	private final IValueNode<Integer> percentCursorSizeNode = new IntegerNode(50);

	/**
	 * Visibility of the first hyperbolic cursor, hidden until its checkbox is ticked.
	 */
	private final IValueNode<Boolean> displayCursor1Node = new ValueNode<Boolean>(false);

	/**
	 * Visibility of the second hyperbolic cursor, also hidden by default.
	 */
	private final IValueNode<Boolean> displayCursor2Node = new ValueNode<Boolean>(false);

	/**
	 * Built lazily by getIsTofdCalibratedNode and reused afterwards.
	 */
	private IValueNode<Boolean> isTofdCalibratedNode;

	/** @return isTofdCalibratedNode */
	private IROValueNode<Boolean> getIsTofdCalibratedNode()
	{
		// Created on first call, so its listeners are attached only once a hyperbolic control asks
		// for it.
		if (null == this.isTofdCalibratedNode)
		{
			this.isTofdCalibratedNode = new ValueNode<Boolean>()
			{

				{
					// Listens to the Lat time, Back time and wave-type nodes, so a change in any
					// of them recomputes the value in postProcessTransaction.
					this.listenTo(getIbstViewContext().getTofdModelNode().getTofdLatNode());
					this.listenTo(getIbstViewContext().getTofdModelNode().getTofdBackNode());
					this.listenTo(getIbstViewContext().getTofdModelNode().getTofdWaveTypeNode());
					this.cancelInstance();
				}

				@Override
				public void postProcessTransaction() throws UnavailableValueException, InterruptedException
				{
					final TofdTimeValue tofdTimeValueLat = getIbstViewContext().getTofdModelNode().getTofdLatNode()
							.getValue();
					final TofdTimeValue tofdTimeValueBack = getIbstViewContext().getTofdModelNode().getTofdBackNode()
							.getValue();
					final ETofdWaveType waveType = getIbstViewContext().getTofdModelNode().getTofdWaveTypeNode()
							.getValue();

					// Calibrated when at least one time value is set and a wave type exists; e.g.
					// Lat set, Back null, wave type set gives true, while both times null gives
					// false.
					this.changeCurrentValue(((null != tofdTimeValueLat) || (null != tofdTimeValueBack)) && (null != waveType));
				}
			};
		}
		return this.isTofdCalibratedNode;
	}
	
	/** {@inheritDoc} */
	@Override
	public void populateQtyContextsForRoi(
		final Map<EIbstAxis, IQtyContext<EIbstAxis>> qtyContexts,
		final IValueNode<? extends IRoiInstance> roiInstanceNode)
	{
		// Converts the view type's axis quantities and fixed dimensions to axis values and lets
		// the provider fill qtyContexts for the given ROI instance node.
		USQtyContextProvider.populateQtyContextMapForIBSTRoi(
				IbstAxisHelper.convertToAxis(getTypeView().getAxisQuantities()),
				IbstAxisHelper.convertToAxis(getTypeView().getFixedDimensions()),
				internalGetCurrentViewContext(), this.getNodesSupport(), roiInstanceNode, qtyContexts);
	}
}
