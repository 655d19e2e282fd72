/*
 * Abstract base for IBST view contexts that builds each data node a view panel needs on first
 * request, then caches it in a field so later calls return the same instance. These nodes include
 * units, cursors, cursor quantities, pseudo-sequences, signals, color maps, segmentation nodes and
 * ROI managers. Almost every builder starts from getSourceNode, whose hook buildSourceNode
 * supplies the data source, and many then take cursors from getCurseurs, so these two are the
 * roots of a dependency graph built lazily in whatever order getters are first called. Subclasses
 * implement the abstract build hooks and may override the non-abstract ones. Some nodes are
 * registered with the shared ChangeNode when built, and loadCache and saveCache persist the
 * accessor provider, the source and, for sources without channels, the channels view context.
 */
package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.amtools.html.HtmlTreeNode;
import fr.pelnenia.civavisu.base.data.ISignalNode;
import fr.pelnenia.civavisu.base.ui.IAscanFscanContext;
import fr.pelnenia.civavisu.core.data.axis.IAxisTransformNode;
import fr.pelnenia.civavisu.core.data.curseur.DoubleRangeIntervalleNode;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.session.AViewContext;
import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.civavisu.core.util.contrib.graph.GraphManager;
import fr.pelnenia.civavisu.core.util.contrib.v3d.V3DManagerNode;
import fr.pelnenia.civavisu.gestgroupes.data.GestGroupesParamNode;
import fr.pelnenia.civavisu.gestgroupes.data.GroupeSegSelectionneNode;
import fr.pelnenia.civavisu.gestgroupes.data.GroupesAffichesNode;
import fr.pelnenia.civavisu.gestgroupes.data.champs.SelectionChampsGroupesNode;
import fr.pelnenia.civavisu.gestgroupes.data.champs.SelectionChampsPointsNode;
import fr.pelnenia.civavisu.gestgroupes.data.champs.SelectionChampsSegsNode;
import fr.pelnenia.civavisu.gestgroupes.data.champs.TriChampsParamAsyncNode;
import fr.pelnenia.civavisu.gestgroupes.data.criteres.IFeuilleCritere;
import fr.pelnenia.civavisu.gestgroupes.data.criteres.INoeudCritere;
import fr.pelnenia.civavisu.seg.data.DimensionDyParamNode;
import fr.pelnenia.civavisu.seg.data.IGroupesNode;
import fr.pelnenia.civavisu.seg.data.ISeg3DNode;
import fr.pelnenia.civavisu.seg.data.Seg3DParamNode;
import fr.pelnenia.civavisu.seg.data.TypeSegParamNode;
import fr.pelnenia.civavisu.seg.data.criteres.IListeCriteres2D;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.data.IPseudoSequenceNode;
import fr.pelnenia.civavisu.us.data.IPseudoSequenceSerie;
import fr.pelnenia.civavisu.us.data.IbstCoordSystemNode;
import fr.pelnenia.civavisu.us.data.IbstSpecimenCoordSystemNode;
import fr.pelnenia.civavisu.us.ibst.data.EchCurseur;
import fr.pelnenia.civavisu.us.ibst.data.LigneCurseur;
import fr.pelnenia.civavisu.us.ibst.data.LignePSNode;
import fr.pelnenia.civavisu.us.ibst.data.ModelCurseursSet;
import fr.pelnenia.civavisu.us.ibst.data.RafaleCurseur;
import fr.pelnenia.civavisu.us.ibst.data.RafalePSNode;
import fr.pelnenia.civavisu.us.ibst.data.RealCurseursSet;
import fr.pelnenia.civavisu.us.ibst.data.RefBalayageGridNode;
import fr.pelnenia.civavisu.us.ibst.data.RefIncrementGridNode;
import fr.pelnenia.civavisu.us.ibst.data.RefNumSeqGridNode;
import fr.pelnenia.civavisu.us.ibst.data.RefNumTirGridNode;
import fr.pelnenia.civavisu.us.ibst.data.RefTpsGridNode;
import fr.pelnenia.civavisu.us.ibst.data.SequenceCurseur;
import fr.pelnenia.civavisu.us.ibst.data.SequencePSNode;
import fr.pelnenia.civavisu.us.ibst.data.TirCurseur;
import fr.pelnenia.civavisu.us.ibst.data.TirPSNode;
import fr.pelnenia.civavisu.us.ibst.data.TirSeqPSSerieNode;
import fr.pelnenia.civavisu.us.ibst.data.TirSignalNode;
import fr.pelnenia.civavisu.us.ibst.data.VoieSignalNode;
import fr.pelnenia.civavisu.us.ibst.data.VoiesCurseur;
import fr.pelnenia.civavisu.us.ibst.data.axis.AxisFactory;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.data.seg.IbstSeg3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.filtre2D.ListeCriteresFactory2D;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ArbreCriteresFactory;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.GgIndication1D;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.GgIndication2D;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.GgIndication3D;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosGroupesNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosNappeSet3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ListeDimensionDyParamNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ParamDimsSeg3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValeurChampsInd3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValiditeIsTirFixeNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ListeTypeSegParamNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.NappeNumNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.NappeSetNumNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ValeurChampsInd1DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ValeurChampsInd2DNode;
import fr.pelnenia.civavisu.us.ibst.roi.data.SelectedRoiNode;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.civavisu.us.ibst.ui.AFScanIbstSessionViewContext;
import fr.pelnenia.civavisu.us.ibst.ui.AFScanVoieIbstSessionViewContext;
import fr.pelnenia.civavisu.us.ibst.ui.zoom.IbstLocalLimitViewContext;
import fr.pelnenia.civavisu.us.ibst.ui.zoom.IbstQteLimitSetNode;
import fr.pelnenia.civavisu.us.ibst.util.AmpRefNode;
import fr.pelnenia.civavisu.us.ibst.util.AmpUnitNodeBuilder;
import fr.pelnenia.civavisu.us.ibst.util.BalElecUnit;
import fr.pelnenia.civavisu.us.ibst.util.IIbstSubset;
import fr.pelnenia.civavisu.us.ibst.util.IbstSubsetCoordSystemNode;
import fr.pelnenia.civavisu.us.ibst.util.IbstSubsetDimNode;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.common.util.units.FrequencyMhzUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.common.util.units.StaticUnitNode;
import fr.pelnenia.visudck.core.data.CursorStateNode;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.oper.roi.RoiGraphManager;
import fr.pelnenia.visudck.core.oper.roi.ui.RoiEditorManager;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.visudck.core.util.contrib.MenuContributorDictionary;
import fr.pelnenia.visudck.us.ibst.data.RayPath3DNode;
import fr.pelnenia.visudck.us.ibst.data.ShotAngleNode;
import fr.pelnenia.visudck.us.ibst.oper.RoiContextGraphContributor;
import fr.pelnenia.visudck.us.ibst.oper.RoiContextManager;
import fr.pelnenia.visudck.us.ibst.oper.seg.IbstSegOperator;
import fr.pelnenia.visudck.us.ibst.session.accessor.AccessorNodeProvider;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.IbstRayPathOptionsContext;
import fr.pelnenia.visudck.us.ibst.v3d.objects.IV3DObjectService;
import fr.pelnenia.visudck.us.tofd.data.ITofdModelNode;
import fr.pelnenia.xtools.contrib.menu.AMenuContributor;
import fr.pelnenia.xtools.contrib.menu.MenuManager;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.ConstValueNode;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.RefValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.bln.IBooleanNode;
import fr.pelnenia.xtools.dn.dbl.DoubleNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.util.Messages;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.swing.Icon;

/**
 * Les contextes de vues possèdent les éléments qui caractérisent la vue (échelles, dynamique, curseurs) et les méthodes qui permettent de construire ces éléments.
 * Si le panneau de vue a besoin d'un curseur ou d'une échelle, il suffit de les obtenir du contexte de vue.
 */
public abstract class AIbstViewContext extends AViewContext implements IIbstViewContext {
	/**
	 * Shared logger for data-access failures; every catch block in this class logs at WARNING
	 * level and then carries on with a default value, a null result or the next step rather than
	 * rethrowing.
	 */
	private static final Logger logger = Logger.getLogger(AIbstViewContext.class.getName());
	/**
	 * Localised message bundle; the key "errDataAccess" supplies the text of every data-access
	 * warning logged below.
	 */
	private static final Messages errors = new Messages(AIbstViewContext.class, "ErrorMessages");
	
	/**
	 * Display tag node, created on first call to getNameTagNode through the overridable
	 * internalBuildNameTagNode.
	 */
	private IROValueNode<String> nameTagNode;
	
	private IValueNode<String> dataTypeNameNode;  // nom du contexte de vue; associe a un type de donnees
	/**
	 * Each unit node below is filled by its get...UnitNode method from the matching build hook and
	 * then kept for the life of the context.
	 */
	private IUnitNode incUnitNode;
	private IUnitNode balUnitNode;
	private IUnitNode numSeqUnitNode;
	private IUnitNode numTirUnitNode;
	private IUnitNode numVoiUnitNode;
	private IUnitNode tpsUnitNode;
	private IUnitNode tofdUnitNode;
	private IUnitNode depthUnitNode;
	private IUnitNode tempsDepthUnitNode;
	private IUnitNode xSpecimenUnitNode;
	private IUnitNode ySpecimenUnitNode;
	private IUnitNode zSpecimenUnitNode;
	private IUnitNode rSpecimenUnitNode;
	private IUnitNode thetaSpecimenUnitNode;
	private AUnitNode ampUnitNode;
	private IROValueNode<Double> ampRefNode;
	private AUnitNode freqUnitNode;

	/**
	 * Coordinate-system nodes indexed by the coordSys argument of getCoordSystemNode; the V3D
	 * array next to it is a separate cache that getCoordSystemForV3DNode fills with a different
	 * kind of node.
	 */
	private ICoordSystemNode[] ctrlCoordSys;
	private ICoordSystemNode[] ctrlCoordSysV3D;  //specifique a la vue V3D
	/**
	 * Main cursor set in the layout documented above getCurseurs; curseurs2 is a second set built
	 * over the probe2 quantities, which the second signal and ray-path nodes follow.
	 */
	private IIntegerNode[] curseurs;
	private IIntegerNode[] curseurs2;
	/**
	 * Cursor quantity nodes indexed by quantity position, 24 slots each; the positions the
	 * builders treat specially are 2, 3, 6, 7, 10, 17, 18, 19, 20 and 22.
	 */
	private IValueNode<Double>[] qteCurseurs;
	private IValueNode<Double>[] qte2Curseurs;
	private IPseudoSequenceNode ligPSNode;
	private IPseudoSequenceNode rafPSNode;
	private IPseudoSequenceNode seqPSNode;
	private IPseudoSequenceNode tirPSNode;
	private IInstanceNode<IPseudoSequenceSerie> tirSeqPSSerieNode;
	private IValueNode<Double> dynNode;
	private IDoubleNode gainNode;
	private IDoubleRangeNode signalLimitsNode;
	private ISignalNode tirSigNode;
	private ISignalNode voiSigNode;
	private ISignalNode tirSig2Node;
	private ISignalNode voiSig2Node;
	private IAxisTransformNode[] qteAxis;
	private IIBSTSrcNode srcNode;
	/**
	 * Raw probe quantities per position, produced by the abstract buildProbe... hooks; the cursors
	 * and the qteCurseurs entries are built on top of these.
	 */
	private IPropertyValueNode<Double>[] probeQteCurseurs;
	private IPropertyValueNode<Double>[] probe2QteCurseurs;
	/**
	 * Subset nodes per coordinate-system index; the V3D array holds subsets fixed to the GLOBAL
	 * coordinate system.
	 */
	private IInstanceNode<IIbstSubset>[] ctrlSubsets;
	private IInstanceNode<IIbstSubset>[] ctrlSubsetsV3DNode;   // utilise par la vue V3D

	private IRampColorMapNode tabCol;
	private IRampColorMapNode depthColorMapNode;
	private IRampColorMapNode tofColorMapNode;	
	/**
	 * These contributors are created with the instance, and the graph, ROI graph, ROI context and
	 * ROI editor managers built later are bound to these exact instances.
	 */
	private final Contributor grObjContributor = new Contributor();
	/**
	 * Left null until getV3DContributor needs it, because filling it requires the external
	 * services provider.
	 */
	private Contributor v3dContributor = null;
	private final Contributor roiGraphContributor = new Contributor();
	private final Contributor roiContextContributor =new Contributor();
	private final Contributor roiEditorContributor = new Contributor();

	private GraphManager<IIbstViewParam> serviceSet;
	private V3DManagerNode v3DServiceSet;
	private RoiGraphManager<IIbstViewParam,IIbstRoiContext<? extends IRoiInstance>> roiGraphManager;
	private RoiContextManager roiContextManager;
	private RoiEditorManager<IIbstViewParam> roiEditorManager;
	private RoiContextGraphContributor roiContextGraphContributor;
	
	private IValueNode<List<IIbstRoiContext<? extends IRoiInstance>>> selectedRoiGrObjNode = null;
	
	private IDoubleNode timeOffset;
	private IGroupesNode grAffichesNode;
	private GestGroupesParamNode gestGroupesParamNode;
	
	private IbstInfosGroupesNode infosGroupesNode;
	private IbstInfosNappeSet3DNode infosNappeSet3DNode;
	private NappeNumNode nappeNumNode;
	private IIntegerNode nappeSetNumNode;
	private ParamDimsSeg3DNode paramDimsSeg3DNode;
	private ISeg3DNode seg3DNode;
	private IValueNode<Boolean> segmentationInitialiseeNode ;

	private ValeurChampsInd1DNode valeurChampsInd1DNode;
	private ValeurChampsInd2DNode valeurChampsInd2DNode;
	private ValeurChampsInd3DNode valeurChampsInd3DNode;
	private Seg3DParamNode seg3DParamNode;
	private ValiditeIsTirFixeNode validiteIsTirFixeNode;
	private GroupeSegSelectionneNode gsSelNode;
	private SelectionChampsGroupesNode selectionChampsGroupesNode;
	private SelectionChampsPointsNode selectionChampsPointsNode;
	private SelectionChampsSegsNode selectionChampsSegsNode;
	private TriChampsParamAsyncNode triChampsParamAsyncNode;
	
	private IAscanFscanContext ascanFscanSrcCtx;
	private IAscanFscanContext ascanFscanVoieSrcCtx;
	private MenuManager<MouseEvent> menuContributor;
	private IbstSegOperator ibstSegOperator;
	
	/**
	 * Static, so one dictionary is shared by every context of every subclass; written by
	 * setContributorDictionary and read by addExternalContributors.
	 */
	private static MenuContributorDictionary contributorDictionnary = null; 
	private IDoubleRangeSetNode qteLimitsNode;
	private IDoubleRangeSetNode dimLimitsNode;
	private IbstLocalLimitViewContext limitedViewCtx;
	private RealCurseursSet.Node realCurseursNode;
	private RealCurseursSet.Node realCurseursNode2;
	private ModelCurseursSet.Node modelCurseursNode;
	
	private IValueNode<Boolean> isFscanCursorsVisible = null;
	private IbstRayPathOptionsContext ibstOptionsTrajet;
	private AccessorNodeProvider accessorNodeProvider = null;

	private DoubleNode seuilAlgoProjNode;
	
	private RayPath3DNode rayPath3DNode = null; 
	private RayPath3DNode rayPath3DNode2 = null;
	private CursorStateNode cursorStateNode;

	private IROValueNode<Double> angleOfTirNode;
	private IDoubleNode xSectionThickness;
	private IDoubleNode ySectionThickness;
	private IDoubleNode zSectionThickness;
	private IDoubleNode rSectionThickness;
	private IDoubleNode thetaSectionThickness;
	private ITofdModelNode tofdModelNode = null;
	
	/**
	 * Ensemble de nodes pour gerer le fait que les curseurs peuvent etre declare comme fixes.
	 */
	private IValueNode<EFixedCursorID> incMecFixedNode;
	private IValueNode<EFixedCursorID> balMecFixedNode;
	private IValueNode<EFixedCursorID> balElecFixedNode;
	private IValueNode<EFixedCursorID> tirFixedNode;

	/** Node de gestion des changements d'etats. */
	private final ChangeNode chgNode = new ChangeNode();
	private IIconManager iconManager;
	
	/** Prefixe pour indiquer que l'on "somme" les voies de la source. */
	private static final String PREFIX_SUM = "Sum";
	/** Prefixe pour indiquer que l'on archive les voies comme separees. */
	private static final String PREFIX_CHANNELS = "Channels";
	
	//=========================================================================================================================
	//generic methods to get basic graphics elements and source elements
	@Override
	public final ChangeNode getContextChangedNode() {
		// Single change node created with the instance; gain, time offset, ray-path options,
		// cursor state and TOFD model nodes are registered on it through listenForChange when
		// first built, so a node that has not been built yet is not registered.
		return chgNode;
	}

	@PostConstruct
	public void postBuild() {
	}
	
	@Override
	public IValueNode<EFixedCursorID> getIncMecFixedNode() {
		// The mechanical increment, mechanical scan and electronic scan fixed-cursor modes all
		// start as WHOLE_DOMAIN; each node is created once and its value can then be changed by
		// callers.
		if (incMecFixedNode == null) {
			incMecFixedNode = new ValueNode<EFixedCursorID>(EFixedCursorID.WHOLE_DOMAIN);
		}
		
		return incMecFixedNode;
	}
	
	@Override
	public IValueNode<EFixedCursorID> getBalMecFixedNode() {
		if (balMecFixedNode == null) {
			balMecFixedNode = new ValueNode<EFixedCursorID>(EFixedCursorID.WHOLE_DOMAIN);
		}
		
		return balMecFixedNode;
	}
	
	@Override
	public IValueNode<EFixedCursorID> getBalElecFixedNode() {
		if (balElecFixedNode == null) {
			balElecFixedNode = new ValueNode<EFixedCursorID>(EFixedCursorID.WHOLE_DOMAIN);
		}
		
		return balElecFixedNode;
	}
	
	@Override
	public IValueNode<EFixedCursorID> getTirFixedNode() {
		if (tirFixedNode == null) {
			// Unlike the three other fixed-cursor nodes, the shot mode starts as CURRENT_VALUE.
			tirFixedNode = new ValueNode<EFixedCursorID>(EFixedCursorID.CURRENT_VALUE);
		}
		
		return tirFixedNode;
	}
	
	@Override
	public final IROValueNode<String> getNameTagNode() {
		// Built through internalBuildNameTagNode; the getter is final so only the hook can be
		// overridden.
		if (nameTagNode == null) {
			nameTagNode = internalBuildNameTagNode();
		}
		return nameTagNode ;
	}
	
	
	/**
	 * Default hook returns a ValueNode with no initial value; subclasses override it to provide a
	 * real tag.
	 */
	public IROValueNode<String> internalBuildNameTagNode() {
		return new ValueNode<String>();
	}
	
	public final IValueNode<String> getDataTypeNameNode() {
		if (dataTypeNameNode == null) {
			// Same pattern as the name tag: the final getter caches whatever
			// internalBuildDataTypeNameNode returns.
			dataTypeNameNode = internalBuildDataTypeNameNode();
		}
		return dataTypeNameNode;
	}
	
	
	public IValueNode<String> internalBuildDataTypeNameNode() {
		return new ValueNode<String>();
	}
	/**
	 * Every unit getter follows one rule: the result of its build hook is cached, so the hook runs
	 * once per context as long as it returns non-null; a null result is not kept and the hook runs
	 * again on the next call.
	 */
	public final IUnitNode getIncrementUnitNode() {
		if (incUnitNode == null) {
			incUnitNode = buildIncrementUnitNode();
		}
		return incUnitNode;
	}
	
	
	/**
	 * Subclass hook for the increment unit; like the other abstract unit hooks it is called only
	 * through its caching getter.
	 */
	public abstract IUnitNode buildIncrementUnitNode();
	
	public final IUnitNode getBalayageUnitNode() {
		if (balUnitNode == null) {
			balUnitNode = buildBalayageUnitNode();
		}
		return balUnitNode;
	}

	public abstract IUnitNode buildBalayageUnitNode();
	
	public final IUnitNode getNumSequenceUnitNode() {
		if (numSeqUnitNode == null) {
			numSeqUnitNode = buildNumSequenceUnitNode();
		}
		return numSeqUnitNode;
	}

	/**
	 * Default returns the shared BalElecUnit.DEFAULT_BAL_ELEC_NODE, so every context that keeps
	 * this default hands out the same node for sequence numbers.
	 */
	public IUnitNode buildNumSequenceUnitNode() {
		return BalElecUnit.DEFAULT_BAL_ELEC_NODE;
	}
	
	public final IUnitNode getNumTirUnitNode() {
		if (numTirUnitNode == null) {
			numTirUnitNode = buildNumTirUnitNode();
		}
		return numTirUnitNode;
	}

	public abstract IUnitNode buildNumTirUnitNode();
	
	public final IUnitNode getNumVoieUnitNode() {
		if (numVoiUnitNode == null) {
			numVoiUnitNode = buildNumVoieUnitNode();
		}
		return numVoiUnitNode;
	}

	public abstract IUnitNode buildNumVoieUnitNode();
	
	@Override
	public final IUnitNode getTempsUnitNode() {
		if (tpsUnitNode == null) {
			tpsUnitNode = buildTempsUnitNode();
		}
		return tpsUnitNode;
	}

	public abstract IUnitNode buildTempsUnitNode();

	/**
	 * Unlike the neighbouring unit getters this one is not final, so a subclass may replace the
	 * caching as well as the hook.
	 */
	public IUnitNode getTofdUnitNode() {
		if (tofdUnitNode == null) {
			tofdUnitNode = buildTofdUnitNode();
		}
		return tofdUnitNode;
	}

	public abstract IUnitNode buildTofdUnitNode();
	
	public final IUnitNode getXUnitNode() {
		if (xSpecimenUnitNode == null) {
			xSpecimenUnitNode = buildXSpecimenUnitNode();
		}
		return xSpecimenUnitNode;
	}

	public abstract IUnitNode buildXSpecimenUnitNode();

	public final IUnitNode getYUnitNode() {
		if (ySpecimenUnitNode == null) {
			ySpecimenUnitNode = buildYSpecimenUnitNode();
		}
		return ySpecimenUnitNode;
	}

	public abstract IUnitNode buildYSpecimenUnitNode();

	public final IUnitNode getZUnitNode() {
		if (zSpecimenUnitNode == null) {
			zSpecimenUnitNode = buildZSpecimenUnitNode();
		}
		return zSpecimenUnitNode;
	}

	public abstract IUnitNode buildZSpecimenUnitNode();

	public final IUnitNode getRUnitNode() {
		if (rSpecimenUnitNode == null) {
			rSpecimenUnitNode = buildRSpecimenUnitNode();
		}
		return rSpecimenUnitNode;
	}

	public abstract IUnitNode buildRSpecimenUnitNode();
	
	@Override
	public final IUnitNode getThetaUnitNode() {
		if (thetaSpecimenUnitNode == null) {
			thetaSpecimenUnitNode = buildThetaSpecimenUnitNode();
		}
		return thetaSpecimenUnitNode;
	}
	
	public abstract IUnitNode buildThetaSpecimenUnitNode();


    @Override
	public final IUnitNode getDepthUnitNode() {
		if (depthUnitNode == null) {
			depthUnitNode = buildDepthUnitNode();
		}
		return depthUnitNode;
	}

	
	public abstract IUnitNode buildDepthUnitNode();

    public final IUnitNode getDepthForAScanUnitNode() {
        if (tempsDepthUnitNode == null) {
            // Cached in its own field, separate from the depth unit node returned by
            // getDepthUnitNode, so the two can hold different units.
            tempsDepthUnitNode = buildDepthForAscanUnitNode();
        }
        return tempsDepthUnitNode;
    }

    
    public abstract IUnitNode buildDepthForAscanUnitNode();

	@Override
	public final AUnitNode getAmpUnitNode() {
		if (ampUnitNode == null) {
			ampUnitNode = buildAmpUnitNode();
		}
		return ampUnitNode;
	}
	
	
	public AUnitNode buildAmpUnitNode() {
		// Amplitude unit derived from the source node by AmpUnitNodeBuilder; calling it first
		// builds the source node through getSourceNode if that has not happened yet.
		return AmpUnitNodeBuilder.build(getSourceNode());
	}

    public IROValueNode<Double> getAmpRefNode() {
        if (ampRefNode == null) {
            // Reference amplitude bound to the source node and created once; the getter is not
            // final, so subclasses may override it.
            ampRefNode = new AmpRefNode(getSourceNode());
        }
        return ampRefNode;
    }

    @Override
	public final AUnitNode getFrequencyUnitNode() {
		if (freqUnitNode == null) {
			freqUnitNode = buildFrequencyUnitNode();
		}
		return freqUnitNode;
	}
	
	public AUnitNode buildFrequencyUnitNode() {
		// Default frequency unit is a fixed MHz unit wrapped in a StaticUnitNode.
		return new StaticUnitNode(new FrequencyMhzUnit());
	}
	
	/**
	 * cree le node ctrlCoordSys selon la coordonnee passee en parametre
	 * @precondition coordSys = {0,1,2,3}
	 *
	 */
	public final ICoordSystemNode getCoordSystemNode(int  coordSys ) {
		// Only indices 0 to 3 pass the assertion when assertions are enabled; with them disabled
		// the six-slot array also accepts 4 and 5, and larger values throw
		// ArrayIndexOutOfBoundsException.
		assert (coordSys == 0 || coordSys == 1 || coordSys ==2  || coordSys ==3);
		
		// The cache is checked per slot, so each index builds its node once while the array itself
		// is allocated on the first call for any index.
		if ( ctrlCoordSys != null && ctrlCoordSys[coordSys] != null) return ctrlCoordSys[coordSys];
		else {
			if (ctrlCoordSys == null) ctrlCoordSys = new ICoordSystemNode[6];
			ctrlCoordSys[coordSys] = buildCoordSystemNode(coordSys);
			return ctrlCoordSys[coordSys];
		}
	}
	
	private ICoordSystemNode buildCoordSystemNode( int  coordSys ) {
		// Combines three views of one index: the plan node, a coordinate system over that index's
		// subset, and a specimen coordinate system driven by the ligne ([0]) and rafale ([1])
		// cursors; getPlanNode and getCoordinateSystemNode are not defined in this class.
		return new IbstCoordSystemNode ( getPlanNode(coordSys),
										 new IbstSubsetCoordSystemNode( getSubsetNode(coordSys)), 
										 new IbstSpecimenCoordSystemNode( getSourceNode(), getCurseurs()[ 0 ], getCurseurs()[ 1 ], getPlanNode(coordSys), getCoordinateSystemNode(coordSys), coordSys)
											 
								
		);
	}
	
	//Coord Syst for V3D view
	public final ICoordSystemNode getCoordSystemForV3DNode(int  coordSys ) {
		// V3D variant with its own cache; it builds only a subset coordinate system, with no plan
		// or specimen part.
		assert (coordSys == 0 || coordSys == 1 || coordSys ==2  || coordSys ==3);
		
		if ( ctrlCoordSysV3D != null && ctrlCoordSysV3D[coordSys] != null) return ctrlCoordSysV3D[coordSys];
		else {
			if (ctrlCoordSysV3D == null) ctrlCoordSysV3D = new ICoordSystemNode[6];
			ctrlCoordSysV3D[coordSys] = buildCoordSystemForV3DNode(coordSys);
			return ctrlCoordSysV3D[coordSys];
		}

	}
	
	private ICoordSystemNode buildCoordSystemForV3DNode( int  coordSys ) {
		// The subset comes from getRayPathSubsetNode, which is fixed to the GLOBAL coordinate
		// system whatever the per-index coordinate system of the view is.
		return new IbstSubsetCoordSystemNode(getRayPathSubsetNode (coordSys) );
	}

	private IInstanceNode<IIbstSubset> getRayPathSubsetNode( int  coordSys  ) {
		assert (coordSys == 0 || coordSys == 1 || coordSys ==2  || coordSys ==3);
		// Same per-slot lazy cache as getSubsetNode, kept in a separate array so V3D subsets and
		// view subsets never share an instance.
		if ( ctrlSubsetsV3DNode != null && ctrlSubsetsV3DNode[coordSys] != null) return ctrlSubsetsV3DNode[coordSys];
		else {

			if (ctrlSubsetsV3DNode == null) ctrlSubsetsV3DNode = new IInstanceNode[6];
			ctrlSubsetsV3DNode[coordSys] = buildSubsetV3DNode(coordSys);
			return ctrlSubsetsV3DNode[coordSys];
		}
	}

	private IbstSubsetDimNode buildSubsetV3DNode( int  coordSys ) {
		// Uses a constant GLOBAL coordinate system node where buildSubsetNode uses
		// getCoordinateSystemNode(coordSys); both take the full main cursor array.
		return new IbstSubsetDimNode(getSourceNode(), getCurseurs(), new ConstValueNode<EIbstCoordinateSystem>(EIbstCoordinateSystem.GLOBAL), coordSys );
	}

	public final IPropertyValueNode<Double> getProbeQteCurseur(int position){
		// 24-slot cache, so position must lie in 0 to 23 or the array access throws; each slot is
		// filled once from buildProbeQteCurseurs.
		if ( probeQteCurseurs != null && probeQteCurseurs[position] != null) return probeQteCurseurs[position];
		else {

			if (probeQteCurseurs == null) probeQteCurseurs = new IPropertyValueNode[24];
			probeQteCurseurs[position] = buildProbeQteCurseurs(position);
			return probeQteCurseurs[position];
		}
	}
	/**
	 * Subclass hook creating the raw quantity for a position; the main cursors and
	 * buildQteCurseurs both read these nodes through getProbeQteCurseur.
	 */
	abstract public IPropertyValueNode<Double> buildProbeQteCurseurs(int position);

	public final IPropertyValueNode<Double> getProbe2QteCurseur(int position){
		// Second probe cache with the same 24-slot rule, feeding getCurseurs2 and
		// buildQte2Curseurs.
		if ( probe2QteCurseurs != null && probe2QteCurseurs[position] != null) return probe2QteCurseurs[position];
		else {

			if (probe2QteCurseurs == null) probe2QteCurseurs = new IPropertyValueNode[24];
			probe2QteCurseurs[position] = buildProbe2QteCurseurs(position);
			return probe2QteCurseurs[position];
		}
	}
	abstract public IPropertyValueNode<Double> buildProbe2QteCurseurs(int position);

	/*
	 * Curseurs :
	 * [0]=ligne
	 * [1]=rafale
	 * [2]=sequence
	 * [3]=tir
	 * [4]=acquisition
	 * [5]=voie
	 */
    @Override
	public final IIntegerNode[] getCurseurs() {
    	// Returns a copy of the array so callers cannot replace entries in the cached set, but the
    	// cursor nodes themselves are shared, so setting a value on an element moves this
    	// context's cursor.
    	if ( curseurs != null ) return curseurs.clone();
		else {
			curseurs = buildCurseurs();
			return curseurs.clone();
		}
		
	}

	public final IIntegerNode[] getCurseurs2() {
    	// Second cursor set with the same copy-on-return rule; it is independent of the main set.
    	if ( curseurs2 != null ) return curseurs2.clone();
		else {
			curseurs2 = buildCurseurs2();
			return curseurs2.clone();
		}
		
	}
    
    public final IIntegerNode[] getRealCurseurs(){
      // For a concatenated source the real cursors come from a RealCurseursSet built on the first
      // four main cursors; otherwise the main cursors are returned unchanged. The concatenated
      // branch yields four entries (ligne, rafale, sequence, tir) and the other yields six, so
      // callers should only rely on indices 0 to 3.
      if( getSourceNode().getInstance().isConcatenation()) {
        // The RealCurseursSet node is created on the first call that sees a concatenated source
        // and reused afterwards; a fresh four-element array over its nodes is returned each time.
        if(realCurseursNode == null) {
          IIntegerNode[] refCurseur = getCurseurs();
          realCurseursNode = new RealCurseursSet.Node(getSourceNode(), refCurseur[0], refCurseur[1], refCurseur[2], refCurseur[3]);
        }
        return new IIntegerNode[] {realCurseursNode.getLineNode(), realCurseursNode.getRafNode(), realCurseursNode.getSeqNode(), realCurseursNode.getTirNode() };
      }
      else
        return getCurseurs();
    }
    
    public final IIntegerNode[] getRealCurseurs2(){
      // Same logic as getRealCurseurs over the second cursor set, with its own cached
      // RealCurseursSet node.
      if( getSourceNode().getInstance().isConcatenation()) {
        if(realCurseursNode2 == null) {
          IIntegerNode[] refCurseur2 = getCurseurs2();
          realCurseursNode2 = new RealCurseursSet.Node(getSourceNode(), refCurseur2[0], refCurseur2[1], refCurseur2[2], refCurseur2[3]);
        }
        return new IIntegerNode[] {realCurseursNode2.getLineNode(), realCurseursNode2.getRafNode(), realCurseursNode2.getSeqNode(), realCurseursNode2.getTirNode() };
      }
      else
        return getCurseurs2();
    }
    
    public final IIntegerNode[] getModelCurseurs(){
      // The model set is built from getRealCurseurs, so for a concatenated source it sits on top
      // of the RealCurseursSet; it is cached on the first call whatever the source state was then,
      // and four nodes are returned.
      if(modelCurseursNode == null) {
        IIntegerNode[] realCurseur = getRealCurseurs();
        modelCurseursNode = new ModelCurseursSet.Node(getSourceNode(), realCurseur[0], realCurseur[1], realCurseur[2], realCurseur[3]);
      }
      return new IIntegerNode[] { modelCurseursNode.getLineNode(), modelCurseursNode.getRafNode(), modelCurseursNode.getSeqNode(), modelCurseursNode.getTirNode() };
    }

	/**
	 * Each cursor wraps the probe quantity at a fixed position: 6 for ligne, 7 for rafale, 2 for
	 * sequence, 3 for tir, 10 for the acquisition cursor and 4 for voie. The rafale cursor takes
	 * the ligne cursor and the voie cursor takes the first four, so the creation order here must
	 * be kept.
	 */
	public IIntegerNode[] buildCurseurs() {
    	IIBSTSrcNode src = getSourceNode();
    	IIntegerNode[] arrNode =  new IIntegerNode[6];
		arrNode[0] = new LigneCurseur( getProbeQteCurseur( 6), src);
		arrNode[1] = new RafaleCurseur( getProbeQteCurseur( 7), src, arrNode[0] );
		arrNode[2] = new SequenceCurseur( getProbeQteCurseur( 2), src);
		arrNode[3] = new TirCurseur( getProbeQteCurseur( 3), src);
		arrNode[4] = new EchCurseur( getProbeQteCurseur( 10), src);
		// The voie slot is filled only when the source has channels; otherwise index 5 stays null
		// and any node built from tabCur[5], such as the voie signal, receives a null cursor.
		if( hasVoies() ) {
			arrNode[5] = new VoiesCurseur( getProbeQteCurseur( 4), src, arrNode[0], arrNode[1], arrNode[2], arrNode[3] );
		}
    	return arrNode;
    }
	
	/**
	 * Same layout and order as buildCurseurs but over the probe2 quantities, giving a second set
	 * whose values move independently of the first.
	 */
	public IIntegerNode[] buildCurseurs2() {
      IIBSTSrcNode src = getSourceNode();
      IIntegerNode[] arrNode =  new IIntegerNode[6];
      arrNode[0] = new LigneCurseur( getProbe2QteCurseur(6), src);  
      arrNode[1] = new RafaleCurseur( getProbe2QteCurseur(7), src, arrNode[0]);
      arrNode[2] = new SequenceCurseur( getProbe2QteCurseur(2), src);
      arrNode[3] = new TirCurseur( getProbe2QteCurseur(3), src);
      arrNode[4] = new EchCurseur( getProbe2QteCurseur(10), src);
      if( hasVoies() ) {
        arrNode[5] = new VoiesCurseur( getProbe2QteCurseur(4), src, arrNode[0], arrNode[1], arrNode[2], arrNode[3] );
      }
      return arrNode;         
    }
	
	@Override
	public final IValueNode<Double> getQteCurseur(int position) {
	  // 24-slot cache of quantity nodes, each built once by buildQteCurseurs; the position must
	  // lie in 0 to 23.
	  if ( qteCurseurs != null && qteCurseurs[position] != null) return qteCurseurs[position];
		else {

			if (qteCurseurs == null) qteCurseurs = new IValueNode[24];
			qteCurseurs[position] = buildQteCurseurs(position);
			return qteCurseurs[position];
		}
	}

	/**
	 * Starts from the raw probe quantity and, for the positions in the switch, wraps it in a grid
	 * node bound to the source or in a RefValueNode given a starting value; any other position
	 * returns the probe node itself.
	 */
	public IValueNode<Double> buildQteCurseurs( int position ) {
		IValueNode<Double> val = getProbeQteCurseur( position );
		IIBSTSrcNode src = getSourceNode();
		IIBSTSrc res = src.getInstance();
		// Positions 6, 7, 2, 3 and 10 are the same ones the cursors in buildCurseurs wrap, so each
		// grid node and its matching cursor share one probe quantity.
		switch( position ) {
		case 6:
			val = new RefIncrementGridNode(val, src);
			break;
		case 7:
			// The rafale grid node also takes the ligne cursor from the main set, which builds
			// that set if needed.
			val = new RefBalayageGridNode(getCurseurs()[0],val, src);
			break;
		case 2:
			val = new RefNumSeqGridNode(val, src);
			break;
		case 3:
			val = new RefNumTirGridNode(val, src);
			break;
		case 10:
			val = new RefTpsGridNode(val, src);
			break;
		case 17:
			// Position 17 starts at the centre of the user bounds' Dx range, but only for parallel
			// geometry; with another geometry, no source instance or an interruption it starts at
			// 0.0.
			double valeur = 0.0;
			if(res != null) {
			  if( res.isParalGeometry() ) {
			    try {
						valeur = res.getUserBounds().getDx().getCenterValue();
					} catch (InterruptedException e) {
						logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
					}
				}
			}
			val = new RefValueNode<Double>(val);
			val.setValue( valeur );
			break;
		case 18:
			// Position 18 starts at the centre of Dy with no geometry check, falling back to 0.0
			// the same way.
			valeur = 0.0;
			if( res != null ) {
        try {
					valeur = res.getUserBounds().getDy().getCenterValue();
				} catch (InterruptedException e) {
					logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
				}
			}
			val = new RefValueNode<Double>(val);
			val.setValue( valeur );
			break; 
		case 19:
			// Position 19 follows the rule of position 17 with the Dz range.
			valeur = 0.0;
			if(res != null) {
        if( res.isParalGeometry() ) {
          try {
						valeur = res.getUserBounds().getDz().getCenterValue();
					} catch (InterruptedException e) {
						logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
					}
				}
			}
			val = new RefValueNode<Double>(val);
			val.setValue( valeur);
			break;
		case 20:
			// Position 20 starts at half the maximum of Dr, for example a maximum of 40.0 gives
			// 20.0; without a source instance or on interruption it stays 1.0, and no geometry
			// check is made here.
			valeur = 1.0;
			if(res != null) {
        try {
					valeur = res.getUserBounds().getDr().getMax()/2.0;
				} catch (InterruptedException e) {
					logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
				}
			}
			val = new RefValueNode<Double>(val);
			val.setValue( valeur);
			break;
		case 22:
			// Position 22 starts at PI/4, about 0.785, without reading the source.
			valeur = Math.PI/4.0;
			val = new RefValueNode<Double>(val);
			val.setValue( valeur);
			break;
		default:
			break;
		}
		// Only reached when the probe hook returned null and the position fell to the default
		// branch, because every switch branch assigns a new object; it logs "initQuantity" and
		// substitutes a plain node at 0.0.
		if ( val == null ) {
			logger.log( Level.WARNING, "initQuantity" );
			val = new ValueNode<Double>(0.0);
		}
		return val;

	}
	
	public final IValueNode<Double> getQte2Curseur(int position) {
	  // Second quantity cache mirroring getQteCurseur over the probe2 nodes, with the same 24-slot
	  // limit.
	  if ( qte2Curseurs != null && qte2Curseurs[position] != null) return qte2Curseurs[position];
      else {

          if (qte2Curseurs == null) qte2Curseurs = new IValueNode[24];
          qte2Curseurs[position] = buildQte2Curseurs(position);
          return qte2Curseurs[position];
      }
  }
	/**
	 * Same switch as buildQteCurseurs with these differences: position 7 builds a new ligne cursor
	 * over probe2 position 6 instead of taking getCurseurs2()[0], positions 18 and 22 also pass
	 * the source to RefValueNode, and position 20 reads Dr only for cylindrical geometry.
	 */
	public IValueNode<Double> buildQte2Curseurs( int position ) {
		IValueNode<Double> val = getProbe2QteCurseur( position );

		IIBSTSrcNode src = getSourceNode();
		IIBSTSrc res = src.getInstance();
		switch( position ) {
		case 6:
			val = new RefIncrementGridNode(val, src);
			break;
		case 7:
			// This LigneCurseur is a separate node from getCurseurs2()[0], though both wrap the
			// same probe2 quantity at position 6.
			val = new RefBalayageGridNode(new LigneCurseur(getProbe2QteCurseur(6), src), val, src);
			break;
		case 2:
			val = new RefNumSeqGridNode(val, src);
			break;
		case 3:
			val = new RefNumTirGridNode(val, src);
			break;
		case 10:
			val = new RefTpsGridNode(val, src);
			break;

		case 17:
		    double valeur = 0.0;
		    if(res != null) {
          if( res.isParalGeometry() ) {
            try {
              valeur = res.getUserBounds().getDx().getCenterValue();
            } catch (InterruptedException e) {
              logger.log( Level.WARNING, errors.getString("errDataAccess"), e);
            }
          }
        }
		    val = new RefValueNode<Double>(val);
		    val.setValue( valeur );
			break;

	        case 18:
	            valeur = 0.0;
	            if( res != null ) {
	              try {
                valeur = res.getUserBounds().getDy().getCenterValue();
              } catch (InterruptedException e) {
                logger.log( Level.WARNING, errors.getString("errDataAccess"), e);
              }
               
	            }
	            val = new RefValueNode<Double>(val, src );
	            val.setValue( valeur );
			break; 

	        case 19:
	            valeur = 0.0;
	            if( res!=null) {
	              if( res.isParalGeometry() ) {
	                try {
                    valeur = res.getUserBounds().getDz().getCenterValue();
                  } catch (InterruptedException e) {
                    logger.log( Level.WARNING, errors.getString("errDataAccess"), e);
                  }
	              }
	            }
	          val = new RefValueNode<Double>(val);
	          val.setValue( valeur );
			break;
		case 20:
		    valeur = 1.0;
		    if(res != null) {
		      try {
		        // Only a cylindrical source replaces the starting value; any other geometry keeps
		        // 1.0.
		        if( res.isCylindricGeometry() ) {
		          valeur = res.getUserBounds().getDr().getMax()/2.0;
		        }
            } catch (InterruptedException e) {
              logger.log( Level.WARNING, errors.getString("errDataAccess"), e);
            }
        }
		    
        val = new RefValueNode<Double>(val);
        val.setValue( valeur );
			break;

		case 22:
		    valeur = Math.PI/4;
      val = new RefValueNode<Double>(val, src );
      val.setValue( valeur );
			break;

		default:
			break;		
		}
		// Same null fallback as buildQteCurseurs: a plain node at 0.0 after an "initQuantity"
		// warning.
		if ( val == null ) {
			logger.log( Level.WARNING, "initQuantity" );
			val = new ValueNode<Double>((double) 0);
		}
		return val;
	}
	
	public final IPseudoSequenceNode getLignePSNode() {
		// Each pseudo-sequence node is built once; its builder takes the source and three of the
		// main cursors or quantities, leaving out the dimension it runs along.
		if ( ligPSNode != null ) return ligPSNode;
		else {
			ligPSNode = buildLignePSNode();
			return ligPSNode;
		}
	}
	
	public  IPseudoSequenceNode buildLignePSNode() {
	  IIntegerNode[] tabCur = getCurseurs();
    IIBSTSrcNode src = getSourceNode();
    // The ligne pseudo-sequence takes the rafale quantity at position 7 instead of a rafale
    // cursor, plus the sequence and tir cursors.
    return new LignePSNode( src, getQteCurseur(7), tabCur[2], tabCur[3] );
	}
	
    public final IPseudoSequenceNode getRafalePSNode() {
    	if ( rafPSNode != null ) return rafPSNode;
		else {
			rafPSNode = buildRafalePSNode();
			return rafPSNode;
		}
    }
    
    public IPseudoSequenceNode buildRafalePSNode() {
      IIntegerNode[] tabCur = getCurseurs();
      IIBSTSrcNode src = getSourceNode();
      // The rafale pseudo-sequence is fixed by the ligne, sequence and tir cursors.
      return new RafalePSNode( src, tabCur[0], tabCur[2], tabCur[3] );
    }

    public final IPseudoSequenceNode getSequencePSNode() {
    	if ( seqPSNode != null ) return seqPSNode;
		else {
			seqPSNode = buildSequencePSNode();
			return seqPSNode;
		}
    }

    public IPseudoSequenceNode buildSequencePSNode() {
      IIntegerNode[] tabCur = getCurseurs();
      IIBSTSrcNode src = getSourceNode();
      // The sequence pseudo-sequence is fixed by the ligne, rafale and tir cursors.
      return new SequencePSNode( src, tabCur[0], tabCur[1], tabCur[3] );
    }

    public final IPseudoSequenceNode getTirPSNode() {
      if ( tirPSNode != null ) return tirPSNode;
  		else {
  			tirPSNode = buildTirPSNode();
  			return tirPSNode;
  		}
    }

    public IPseudoSequenceNode buildTirPSNode() {
      IIntegerNode[] tabCur = getCurseurs();
      IIBSTSrcNode src = getSourceNode();
      // The tir pseudo-sequence is fixed by the ligne, rafale and sequence cursors.
      return new TirPSNode( src, tabCur[0], tabCur[1], tabCur[2] );
    }

    public final IInstanceNode<IPseudoSequenceSerie> getTirSeqPSSerieNode() {
    	if ( tirSeqPSSerieNode != null ) return tirSeqPSSerieNode;
		else {
			tirSeqPSSerieNode = buildTirSeqPSSerieNode();
			return tirSeqPSSerieNode;
		}
    }
    
    public IInstanceNode<IPseudoSequenceSerie> buildTirSeqPSSerieNode() {
      IIntegerNode[] tabCur = getCurseurs();
      IIBSTSrcNode src = getSourceNode();
      // The tir-sequence series is fixed only by the ligne and rafale cursors, so it spans both
      // the sequence and tir dimensions.
      return new TirSeqPSSerieNode( src, tabCur[0], tabCur[1] );
    }

	public final IValueNode<Double> getDynamiqueNode() {
		// Dynamics node from the subclass hook, cached after the first call; it is not registered
		// with the change node.
		if ( dynNode != null ) return dynNode;
		else {
			dynNode = buildDynamiqueNode();
			return dynNode;
		}
	}

	abstract public IValueNode<Double> buildDynamiqueNode();

    public final IDoubleNode getGainNode() {
        if ( gainNode != null ) return gainNode;
        else {
            gainNode = buildGainNode();
            // The gain node is registered with the change node once, right after being built, so
            // gain edits reach listeners of getContextChangedNode.
            getContextChangedNode().listenForChange(gainNode);
            return gainNode;
        }
    }

        abstract public IDoubleNode buildGainNode();

    /**
     * Positions 0 to 5, 12, 13 and 21 return null with nothing cached; other positions are built
     * once and cached in 24 slots. buildImageAxisTransformNode supports only 6, 7 and 10, so any
     * other accepted position, such as 17, throws UnsupportedOperationException.
     */
    @Override
	public final IAxisTransformNode getImageAxisTransformNode(int position) {
		// pas de transformation d'axe pour ces positions
		if (position != 0 && position != 1 && position != 2 && position != 3 && position != 4 && position != 5
				&& position != 12 && position != 13 && position != 21) {
			if (qteAxis == null) qteAxis = new IAxisTransformNode[24];
			if (qteAxis[position] == null) qteAxis[position] = buildImageAxisTransformNode(position);
			return qteAxis[position];
		}
		return null;
	}

	public final IAxisTransformNode buildImageAxisTransformNode(int position) {
		switch( position ) {
		case 6:
			// AxisFactory receives a cursor index and a quantity position as pairs (0, 6), (1, 7)
			// and (5, 10), always over the main cursor set.
			return AxisFactory.getTransformNode(getSourceNode(), getCurseurs(), 0, 6);
		case 7:
			return AxisFactory.getTransformNode(getSourceNode(), getCurseurs(), 1, 7);
		case 10:
			return AxisFactory.getTransformNode(getSourceNode(), getCurseurs(), 5, 10);
		default:
			throw new UnsupportedOperationException();
		}
	}

    @Override
	public final boolean hasLignes() {
		// A count equal to 1 means the dimension is absent, so a source with a single ligne gives
		// false; any exception, including an unavailable source instance, also gives false after a
		// warning.
		try {
			return getSourceNode().getInstance().getNbLigne() != 1;
		} catch (Exception e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			return false;
		}
	}

	public final boolean hasRealLignes() {
		try {
			// The hasReal... checks delegate to the source's own flags instead of comparing
			// counts, with the same false-on-exception fallback.
			return getSourceNode().getInstance().hasRealLignes();
		} catch (Exception e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			return false;
		}
	}

	public final boolean hasAngle() {
		try {
			return getSourceNode().getInstance().hasAngle();
		} catch (Exception e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			return false;
		}
	}

    @Override
	public final boolean hasRafales() {
		try {
			return getSourceNode().getInstance().getNbRafaleMax() != 1;
		} catch (Exception e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			return false;
		}
	}

	public final boolean hasRealRafales() {
		try {
			return getSourceNode().getInstance().hasRealRafales();
		} catch (Exception e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			return false;
		}
	}

    @Override
	public final boolean hasSequences() {
		try {
			return getSourceNode().getInstance().getNbSequence() != 1;
		} catch (Exception e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			return false;
		}
	}

	public final boolean hasRealSequences() {
		try {
			return getSourceNode().getInstance().hasRealSequences();
		} catch (Exception e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			return false;
		}
	}

    @Override
	public final boolean hasTirs() {
		try {
			return getSourceNode().getInstance().getNbTir() != 1;
		} catch (Exception e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			return false;
		}
	}

	public final boolean hasRealTirs() {
		try {
			return getSourceNode().getInstance().hasRealTirs();
		} catch (Exception e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			return false;
		}
	}

	public final boolean isConcat() {
		try {
			// Returns false when the source cannot be read, so callers treat an unreadable source
			// as not concatenated.
			return getSourceNode().getInstance().isConcatenation();
		} catch (Exception e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			return false;
		}
	}

    @Override
	public final boolean hasVoies() {
		// This flag decides whether cursor [5] exists and which prefix loadCache and saveCache
		// use; an unreadable source reads as having no channels.
		try {
			return getSourceNode().getInstance().hasVoies();
		} catch (Exception e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			return false;
		}
	}

    @Override
	public final boolean hasSignals() {
		try {
			return getSourceNode().getInstance().hasSignals();
		} catch (Exception e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			return false;
		}
	}

    @Override
	public final boolean hasRayPath() {
		try {
			return getSourceNode().getInstance().hasRayPath();
		} catch (Exception e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			return false;
		}
	}

	public final ISignalNode getTirSignalNode() {
		// Signal nodes are built once each; the first and second variants follow the main and
		// second cursor sets respectively.
		if ( tirSigNode != null ) return tirSigNode;
		else {
			tirSigNode = buildTirSignalNode();
			return tirSigNode;
		}
	}

	private ISignalNode buildTirSignalNode() {
		IIntegerNode[] tabCur = getCurseurs();
		// The tir signal follows cursors 0 to 3 of the main set.
		return new TirSignalNode( getSourceNode(), tabCur[0], tabCur[1], tabCur[2], tabCur[3] );
	}

	public final ISignalNode getTirSignal2Node() {
		if ( tirSig2Node != null ) return tirSig2Node;
		else {
			tirSig2Node = buildTirSignal2Node();
			return tirSig2Node;
		}
	}

	private ISignalNode buildTirSignal2Node() {
		IIntegerNode[] tabCur2 = getCurseurs2();
		return new TirSignalNode( getSourceNode(), tabCur2[0], tabCur2[1], tabCur2[2], tabCur2[3] );
	}

	public final ISignalNode getVoieSignalNode() {
		if ( voiSigNode != null ) return voiSigNode;
		else {
			voiSigNode = buildVoieSignalNode();
			return voiSigNode;
		}
	}

	private ISignalNode buildVoieSignalNode() {
		IIntegerNode[] tabCur = getCurseurs();
		// The voie signal also takes cursor [5], which is null when the source has no channels.
		return new VoieSignalNode( getSourceNode(), tabCur[0], tabCur[1], tabCur[2], tabCur[3], tabCur[5] );
	}

	public final ISignalNode getVoieSignal2Node() {
		if ( voiSig2Node != null ) return voiSig2Node;
		else {
			voiSig2Node = buildVoieSignal2Node();
			return voiSig2Node;
		}
	}

	private ISignalNode buildVoieSignal2Node() {
		IIntegerNode[] tabCur2 = getCurseurs2();
		return new VoieSignalNode( getSourceNode(), tabCur2[0], tabCur2[1], tabCur2[2], tabCur2[3], tabCur2[5] );
	}
        
	public final IDoubleRangeNode getSignalLimits() {
    	// A null result from buildSignalLimits is not kept, so the build runs again on the next
    	// call.
    	if ( signalLimitsNode != null ) return signalLimitsNode;
		else {
			signalLimitsNode = buildSignalLimits();
			return signalLimitsNode;
		}
    }
    
    public IDoubleRangeNode buildSignalLimits() {
		try {
			final IIBSTSrc src = getSourceNode().getInstance();
			final double borneMin = src.getTpsMin();
			final double borneMax = src.getTpsMax();

			// Both the allowed range and the initial range are the source's time bounds, and the
			// last argument is five times the source's dt, for example a dt of 0.02 gives 0.1.
			return new DoubleRangeIntervalleNode( borneMin, borneMax, borneMin, borneMax, src.getDt()*5 );
						
		} catch (UnavailableInstanceException e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
		} catch (InterruptedException e) {
			logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
		}
		// Reached after either caught exception; the caller then gets null.
		return null;
    }

	public Contributor getGrObjContributor() {
		return grObjContributor;
	}

    public Contributor getV3DContributor() {
        if (null == v3dContributor) {
            // The V3D object service is looked up from the external services provider and its
            // contributor added only when the service exists; the lookup happens once, because
            // later calls see the already created contributor.
            v3dContributor = new Contributor();
            final IV3DObjectService s = (IV3DObjectService) getExternalServicesProvider().getServiceComponent(IV3DObjectService.class);
            if (null != s) {
                v3dContributor.addContributor(s.getV3DObjectContributor());
            }
        }
        return v3dContributor;
    }

	public Contributor getRoiEditorContributor() {
		return roiEditorContributor;
	}
	
	public Contributor getRoiGraphContributor() {
		return roiGraphContributor;
	}

	public Contributor getRoiContextContributor() {
		return roiContextContributor;
	}
	
	@Override
	public final GraphManager<IIbstViewParam> getServiceSet() {
		if (serviceSet == null) {
			// The graph manager is bound to the contributor created with the instance, so
			// contributors added to it later are reachable through this manager.
			serviceSet = new GraphManager<IIbstViewParam>(getGrObjContributor());
		}
		return serviceSet;
	}

	public V3DManagerNode getV3DManager() {
	    if (null == v3DServiceSet) {
	        // First call triggers getV3DContributor and therefore the service lookup.
	        v3DServiceSet = new V3DManagerNode(getV3DContributor());
	    }
	    return v3DServiceSet;
	}

	@Override
	public final RoiGraphManager<IIbstViewParam,IIbstRoiContext<? extends IRoiInstance>> getRoiGraphManager() {
		if (null == roiGraphManager) {	
			// Besides the manager, the first call creates a RoiContextGraphContributor over the
			// ROI context contributor and adds it as a child of the ROI graph contributor; this
			// wiring exists only once this getter has run.
			roiGraphManager = new RoiGraphManager<IIbstViewParam,IIbstRoiContext<? extends IRoiInstance>>(getRoiGraphContributor());
						
			roiContextGraphContributor = new RoiContextGraphContributor(getRoiContextContributor());			
			getRoiGraphContributor().addContributor(roiContextGraphContributor);			
		}
		return roiGraphManager;
	}

	@Override
	public final RoiContextManager getRoiContextManager() {
		if (null == roiContextManager) {	
			roiContextManager = buildRoiContextManager();
		}
		return roiContextManager;

	}

	public RoiContextManager buildRoiContextManager() {
	    // Overridable hook; the default manager is bound to the shared ROI context contributor.
	    return new RoiContextManager(getRoiContextContributor());
    }

    @Override
	public final IValueNode<List<IIbstRoiContext<? extends IRoiInstance>>> getSelectedIbstExtensibleRoiContextsNode() {
		if (null==selectedRoiGrObjNode) {
			// Built over getRoiContextManager, so this call also creates the ROI context manager
			// if needed.
			selectedRoiGrObjNode = new SelectedRoiNode(getRoiContextManager());
		}

		return selectedRoiGrObjNode;
	}

	@Override
	public final RoiEditorManager<IIbstViewParam> getRoiEditorManager() {
		if (null == roiEditorManager) {
			// The editor manager is bound to the ROI editor contributor created with the instance.
			roiEditorManager = new RoiEditorManager<IIbstViewParam>( getRoiEditorContributor() );
		}

		return roiEditorManager;
	}
	
	@Override
	public final IIBSTSrcNode getSourceNode() {
		// Root dependency: nearly every builder calls getSourceNode, and because the field is only
		// set after buildSourceNode returns, that hook must not call getters that themselves need
		// the source, or the calls would recurse.
		if ( srcNode != null ) return srcNode;
		else {
			srcNode=buildSourceNode();
			return srcNode;
		}
	}

	abstract public IIBSTSrcNode buildSourceNode();

		/**
	 * cree le node ctrlSubset selon le position passee en parametre
	 * @precondition coordSys = {0,1,2,3}
	 *
	 */
	public final IInstanceNode<IIbstSubset> getSubsetNode(int coordSys) {
		assert (coordSys == 0 || coordSys == 1 || coordSys ==2  || coordSys ==3);
		// Same per-slot lazy cache and index assertion as getCoordSystemNode.
		if ( ctrlSubsets != null && ctrlSubsets[coordSys] != null) return ctrlSubsets[coordSys];
		else {
			if (ctrlSubsets == null) ctrlSubsets = new IInstanceNode[6];
			ctrlSubsets[coordSys] = buildSubsetNode(coordSys);
			return ctrlSubsets[coordSys];
		}
	}
	
	private IbstSubsetDimNode buildSubsetNode( int  coordSys ) {
		// Built over the full main cursor array and the per-index coordinate system node, unlike
		// the V3D subset fixed to GLOBAL.
		return new IbstSubsetDimNode(getSourceNode(), getCurseurs(), getCoordinateSystemNode(coordSys) , coordSys );
	}

    public final IRampColorMapNode getTofColorMapNode(){
       // The three color maps are independent: each getter caches the result of its own abstract
       // hook.
       if ( tofColorMapNode != null ) return tofColorMapNode;
       else {
         tofColorMapNode = buildTofColorTable();
         return tofColorMapNode;
       }
    }
    
    public final IRampColorMapNode getDepthColorMapNode(){
      if ( depthColorMapNode != null ) return depthColorMapNode;
      else {
        depthColorMapNode = buildDepthColorTable();
        return depthColorMapNode;
      }
    }
	
    @Override
	public final IRampColorMapNode getTablesCouleurs() {
    	if ( tabCol != null ) return tabCol;
		else {
			tabCol = buildTableCouleurs();
			return tabCol;
		}
    }

	abstract public IRampColorMapNode buildTofColorTable();

	abstract public IRampColorMapNode buildDepthColorTable();

	abstract public IRampColorMapNode buildTableCouleurs();
		
    public final IDoubleNode getTimeOffsetNode() {
        // The time offset is registered with the change node right after being built, like the
        // gain.
        if ( timeOffset != null ) return timeOffset;
        else {
            timeOffset = buildTimeOffset();
            getContextChangedNode().listenForChange(timeOffset);
            return timeOffset;
        }
    }

    abstract public IDoubleNode buildTimeOffset();
    
    public final IGroupesNode getGroupesAffichesNode() {
		if ( grAffichesNode != null ) return grAffichesNode;
		else {
			grAffichesNode = buildGroupesAffichesNode();
			return grAffichesNode;
		}
	}
    
    
	public IGroupesNode buildGroupesAffichesNode() {
		// Building the displayed groups pulls in the 3D segmentation node, the group parameters
		// and the 3D field values, and through them most of the segmentation chain.
		return new GroupesAffichesNode( getSeg3DNode(), getGestGroupesParamNode(), getValeurChampsInd3DNode() );
	}
	
	public final GestGroupesParamNode getGestGroupesParamNode() {
		if ( gestGroupesParamNode != null ) return gestGroupesParamNode;
		else {
			gestGroupesParamNode = buildGestGroupParamNode();
			return gestGroupesParamNode;
		}
	}
	
	public GestGroupesParamNode buildGestGroupParamNode() {
		// The group parameters start from the criteria tree and default leaf criterion given by
		// ArbreCriteresFactory.
		final INoeudCritere arbre = ArbreCriteresFactory.getArbreCritere();
		final IFeuilleCritere critere = ArbreCriteresFactory.getFeuilleCritereDefaut();
		return new GestGroupesParamNode(arbre, critere);
	}
	
	public final  IbstInfosGroupesNode getInfosGroupesNode(){
		if(infosGroupesNode != null) return infosGroupesNode;
		else {
			infosGroupesNode = buildInfosGroupesNode();
			return infosGroupesNode;
		}
	}
	
	public IbstInfosGroupesNode buildInfosGroupesNode() {
		// Group infos are built over the 3D nappe-set infos and the source; the three field value
		// nodes all read this node.
		return new IbstInfosGroupesNode( getInfosNappeSet3DNode(), getSourceNode() );
	}
	
	public final IbstInfosNappeSet3DNode getInfosNappeSet3DNode(){
		if(infosNappeSet3DNode != null) return infosNappeSet3DNode;
		else {
			infosNappeSet3DNode = buildInfosNappeSet3DNode();
			return infosNappeSet3DNode;
		}
	}
	
	public IbstInfosNappeSet3DNode buildInfosNappeSet3DNode() {
		// Nappe-set infos depend on the dimension parameters and the main cursors, so they follow
		// cursor moves.
		return new IbstInfosNappeSet3DNode( getSourceNode(), getParamDimsSeg3DNode(), getCurseurs() );
	}
	
	public final  IIntegerNode getNappeNumNode(){
		if(nappeNumNode != null) return nappeNumNode;
		else {
			nappeNumNode = buildNappeNumNode();
			return nappeNumNode;
		}
	}
		
	public NappeNumNode buildNappeNumNode() {
		// The nappe number and nappe-set number nodes take the same source, cursors and dimension
		// parameters.
		return new NappeNumNode( getSourceNode(), getCurseurs(), getParamDimsSeg3DNode() );
	}
	
	public final IIntegerNode getNappeSetNumNode(){
		if(nappeSetNumNode != null) return nappeSetNumNode;
		else {
			nappeSetNumNode = buildNappeSetNumNode();
			return nappeSetNumNode;
		}
	}
	
	public IIntegerNode buildNappeSetNumNode() {
		return new NappeSetNumNode( getSourceNode(), getCurseurs(), getParamDimsSeg3DNode() );
	}
	
	public final ParamDimsSeg3DNode getParamDimsSeg3DNode() {
		if(paramDimsSeg3DNode != null) return paramDimsSeg3DNode;
		else {
			paramDimsSeg3DNode = buildParamDimsSeg3DNode();
			return paramDimsSeg3DNode;
		}
	}
	
	/**
	 * Reads the type, dimension and tir-fixe parameters from the cached Seg3DParamNode and adds
	 * the validity node and the shared initialised flag; since the param node is cached, every
	 * segmentation node sees the same parameters.
	 */
	public ParamDimsSeg3DNode buildParamDimsSeg3DNode() {
		final Seg3DParamNode iniParam = getSeg3DParamNode() ;
		final TypeSegParamNode typeParam = iniParam.getTypeSeg2DParamNode();
		final DimensionDyParamNode dimParam = iniParam.getDimensionDyParamNode();
		final ValiditeIsTirFixeNode validiteIsTirFixe = getValiditeIsTirFixeNode();
		final IBooleanNode isTirFixe = iniParam.getIsTirFixeNode();
		return new ParamDimsSeg3DNode(getSegmentationInitialiseeNode(), typeParam, dimParam, validiteIsTirFixe, isTirFixe, getSourceNode());
	}

    @Override
	public final ISeg3DNode getSeg3DNode(){
		if(seg3DNode != null) return seg3DNode;
		else {
			seg3DNode = buildSeg3DNode();
			return seg3DNode;
		}
	}
	
	/**
	 * Pulls in the 3D parameters, the 2D field values (which build group infos, nappe-set infos
	 * and dimension parameters), the main cursors and the validity node; none of these calls back
	 * into getSeg3DNode, so the order of first calls does not matter.
	 */
	public ISeg3DNode buildSeg3DNode(){
		return new IbstSeg3DNode( getSeg3DParamNode(), getSourceNode(), getValeurChampsInd2DNode(), getCurseurs(), getParamDimsSeg3DNode(), getInfosNappeSet3DNode(), getValiditeIsTirFixeNode() );
	}
	
	public final IValueNode<Boolean> getSegmentationInitialiseeNode(){
		if(segmentationInitialiseeNode != null) return segmentationInitialiseeNode;
		else {
			segmentationInitialiseeNode = buildSegmentationInitialiseeNode();
			return segmentationInitialiseeNode;
		}
	}
	
	public IValueNode<Boolean> buildSegmentationInitialiseeNode() {
		// Starts false; the same node is shared by Seg3DParamNode, ListeDimensionDyParamNode and
		// ParamDimsSeg3DNode.
		return new ValueNode<Boolean>(false);
	}
	
	// Valeur de champs points
	public final ValeurChampsInd1DNode getValeurChampsInd1DNode(){
		// The 1D and 2D value nodes are created inline and cannot be replaced by subclasses,
		// whereas the 3D one goes through buildValeurChampsInd3DNode.
		if(valeurChampsInd1DNode == null) valeurChampsInd1DNode = new ValeurChampsInd1DNode( getInfosGroupesNode() );
		return valeurChampsInd1DNode;
	}

	public final ValeurChampsInd2DNode getValeurChampsInd2DNode(){
		if(valeurChampsInd2DNode == null) valeurChampsInd2DNode = new ValeurChampsInd2DNode( getInfosGroupesNode() );
		return valeurChampsInd2DNode;
	}

	public final ValeurChampsInd3DNode getValeurChampsInd3DNode(){
		if(valeurChampsInd3DNode == null) valeurChampsInd3DNode = buildValeurChampsInd3DNode();
		return valeurChampsInd3DNode;
	}
	
	public ValeurChampsInd3DNode buildValeurChampsInd3DNode() {
		return new ValeurChampsInd3DNode( getInfosGroupesNode() );
	}
	
	public final Seg3DParamNode getSeg3DParamNode(){
		if(seg3DParamNode == null ){
			final IListeCriteres2D listeCritere= ListeCriteresFactory2D.getListeCritere();
			final IIBSTSrcNode src = getSourceNode();
			final IValueNode<Boolean> segIniNode = getSegmentationInitialiseeNode();
			// The parameter node takes a type list and a dimension list both bound to the source,
			// the 2D criteria list from ListeCriteresFactory2D, and the shared initialised flag.
			seg3DParamNode = new Seg3DParamNode(new ListeTypeSegParamNode(src), listeCritere, new ListeDimensionDyParamNode(src, segIniNode), segIniNode, src);
		}
		return seg3DParamNode;
	}
	public final ValiditeIsTirFixeNode getValiditeIsTirFixeNode(){
		if (validiteIsTirFixeNode == null){
			// Reads from getSeg3DParamNode, so the parameter node is always built before the
			// validity node.
			final TypeSegParamNode typeParam = getSeg3DParamNode().getTypeSeg2DParamNode();
			final DimensionDyParamNode dimParam = getSeg3DParamNode().getDimensionDyParamNode();
			validiteIsTirFixeNode = new ValiditeIsTirFixeNode( getSourceNode(), typeParam, dimParam);
		}
		return validiteIsTirFixeNode;
	}
	public final GroupeSegSelectionneNode getGroupeSegSelectionneNode(){
        // Selection node with no dependencies, created on first call.
        if(gsSelNode == null) gsSelNode = new GroupeSegSelectionneNode();

        return gsSelNode;
    }
	// Selection Groupes
	public final SelectionChampsGroupesNode getSelectionChampsGroupesNode(){
		// Each selection node pairs the GgIndication singleton of one dimension with the value
		// node of the same dimension: 3D for groups, 1D for points, 2D for segments.
		if(selectionChampsGroupesNode == null) selectionChampsGroupesNode = new SelectionChampsGroupesNode( GgIndication3D.getInstance(), getValeurChampsInd3DNode());
		return selectionChampsGroupesNode;
	}
	public final SelectionChampsPointsNode getSelectionChampsPointsNode(){
		if(selectionChampsPointsNode == null) selectionChampsPointsNode = new SelectionChampsPointsNode( GgIndication1D.getInstance(), getValeurChampsInd1DNode());
		return selectionChampsPointsNode;
	}
	public final SelectionChampsSegsNode getSelectionChampsSegsNode(){
		if(selectionChampsSegsNode == null) selectionChampsSegsNode = new SelectionChampsSegsNode( GgIndication2D.getInstance(), getValeurChampsInd2DNode());
		return selectionChampsSegsNode;
	}
	
	// criteres par valeurs
	public final TriChampsParamAsyncNode getTriChampsParamAsyncNode(){
		// The asynchronous sort parameters are bound to the 3D field values.
		if(triChampsParamAsyncNode == null) triChampsParamAsyncNode = new TriChampsParamAsyncNode(getValeurChampsInd3DNode());
		return triChampsParamAsyncNode;
	}
	
    @Override
	public final IIbstViewContext getLimitedViewContext() {
		if (null == limitedViewCtx ) {
			// The limited view context receives this context and is built once.
			limitedViewCtx = buildLimitedViewContext();
		}

		return limitedViewCtx;
	}

    public IbstLocalLimitViewContext buildLimitedViewContext() {
        return new IbstLocalLimitViewContext(this);
    }
	
    public final IDoubleRangeSetNode getQtesLimitsNode() {
		if (null == qteLimitsNode) {
			qteLimitsNode = buildQtesLimitsNode();
		}

		return qteLimitsNode;
	}

    public IDoubleRangeSetNode buildQtesLimitsNode() {
        // The quantity limits wrap the limited context's limit set in an IbstQteLimitSetNode,
        // while buildDimLimitsNode returns that set directly, so both read the same underlying
        // set.
        final IbstLocalLimitViewContext limitCtx = (IbstLocalLimitViewContext) getLimitedViewContext();
        return new IbstQteLimitSetNode(limitCtx.getLimitSetNode());
    }
    
    @Override
	public final IDoubleRangeSetNode getDimLimitsNode() {
		if (null == dimLimitsNode) {
			dimLimitsNode = buildDimLimitsNode();
		}

		return dimLimitsNode;
	}

    public IDoubleRangeSetNode buildDimLimitsNode() {
        final IbstLocalLimitViewContext limitCtx = (IbstLocalLimitViewContext) getLimitedViewContext();
        return limitCtx.getLimitSetNode();
    }

    @Override
    public final IDoubleNode getSectionThicknessNode( int direction ) {
    	// Directions 17, 18, 19 and 20 start at thickness 1 and 22 at 0.1, matching the quantity
    	// positions seeded in buildQteCurseurs; each node is created once, and any other direction
    	// returns null with nothing cached.
    	switch( direction ) {
    	case 17:
    		if (null == this.xSectionThickness) {
    			this.xSectionThickness = new DoubleNode( 1 );
    		}
    		return xSectionThickness;
    	case 18:
    	  if (null == this.ySectionThickness) {
            this.ySectionThickness = new DoubleNode( 1 );
        }
        return ySectionThickness;
    	case 19:
            if (null == this.zSectionThickness) {
                this.zSectionThickness = new DoubleNode( 1 );
            }
            return zSectionThickness;
    	case 20:
            if (null == this.rSectionThickness) {
                this.rSectionThickness = new DoubleNode( 1 );
            }
            return rSectionThickness;
    	case 22:
            if (null == this.thetaSectionThickness) {
                this.thetaSectionThickness = new DoubleNode( 0.1 );
            }
            return thetaSectionThickness;
    	default:
    		return null;
    	}
    }

    public final IAscanFscanContext getAscanFscanSrcCtx() {
        if (null == ascanFscanSrcCtx) {
            ascanFscanSrcCtx = buildAscanFscanSrcCtx();
        }

        return ascanFscanSrcCtx;
    }

    public IAscanFscanContext buildAscanFscanSrcCtx() {
        // The A-scan/F-scan contexts receive this context; the channel variant is cached
        // separately.
        return new AFScanIbstSessionViewContext(this);
    }

	public final IAscanFscanContext getAscanFscanVoieSrcCtx() {
		if (null == ascanFscanVoieSrcCtx) {
			ascanFscanVoieSrcCtx = buildAscanFscanVoieSrcCtx();
		}

		return ascanFscanVoieSrcCtx;
	}

    public IAscanFscanContext buildAscanFscanVoieSrcCtx() {
        return new AFScanVoieIbstSessionViewContext(this);
    }
	
	public HtmlTreeNode getDataInfo() {
	    // Default returns null; subclasses override it to supply an information tree.
	    return null;
	}

    @Override
	public final MenuManager<MouseEvent> getMenuContributor() {
        if (null == menuContributor) {
            // Created empty; addExternalContributors adds the dictionary contributors to it.
            menuContributor = new MenuManager<MouseEvent>();
        }
        return menuContributor;
    }

	public final IbstSegOperator getIbstSegOperator() {
		if ( null == ibstSegOperator) {
			ibstSegOperator = new IbstSegOperator(this);
		}

		return ibstSegOperator;
	}
	
    public static void setContributorDictionary(MenuContributorDictionary.Entry[] entries) {
        // Replaces the dictionary shared by all contexts; contexts that already ran
        // addExternalContributors keep the contributors they added.
        contributorDictionnary = new MenuContributorDictionary(entries);
    }

    public final void addExternalContributors() {
        // Does nothing until a dictionary has been set; otherwise each contributor the dictionary
        // returns for this context becomes a child of the menu manager.
        if (contributorDictionnary != null) {
            // The double cast through the raw ArrayList type treats the returned collection as
            // AMenuContributor elements, so getContributors must return an ArrayList.
            for (AMenuContributor contrib : (ArrayList<AMenuContributor>) (ArrayList) contributorDictionnary.getContributors(this)) {
                getMenuContributor().addChild(contrib);
            }
        }
    }

    /** Valeur indiquant si les curseurs du FScan sont visibles. */
	public final IValueNode<Boolean> isFscanCursorsVisibleNode() {
		if(null == isFscanCursorsVisible) {
			isFscanCursorsVisible = buildFscanCursorsVisibleNode();
		}
		return isFscanCursorsVisible;
	}
	
	public IValueNode<Boolean> buildFscanCursorsVisibleNode() {
		return new ValueNode<Boolean>(false);		
	}
	
	public final void setFscanCursorsVisible( Object source, boolean val ) {
		// Goes through isFscanCursorsVisibleNode, so the node is created with its false default
		// before the value is written.
		isFscanCursorsVisibleNode().setValue(val);
	}
	
	/**
	 * @return les options specifiques du trajet des rayons pour l'IBST
	 */
	public final IbstRayPathOptionsContext getRayPathOptionsContext(){
		
		if(null == ibstOptionsTrajet) {
			try {
				// Built once through IbstRayPathOptionsContext.build and its change node
				// registered with the context change node; if build throws PropertyVetoException
				// the field stays null, null is returned and the next call tries again.
				ibstOptionsTrajet = IbstRayPathOptionsContext.build(getSourceNode(), getCurseurs(), getExternalServicesProvider(), isSimulatedData());
				getContextChangedNode().listenForChange(ibstOptionsTrajet.getChangeNode());
			} catch (PropertyVetoException e) {
				logger.log( Level.WARNING, errors.getString("errDataAccess"), e );
			}
		}
		return ibstOptionsTrajet;
	}
	
	public final RayPath3DNode getRayPath3DNode(){
		if (null == rayPath3DNode) {
			rayPath3DNode = buildRayPath3DNode();
		}
		return rayPath3DNode;
	}
	
	public final RayPath3DNode getRayPath3DNode2(){
		if (null == rayPath3DNode2) {
			rayPath3DNode2 = buildRayPath3DNode2();
		}
		return rayPath3DNode2;
	}

	public RayPath3DNode buildRayPath3DNode() {
		// The ray path follows the first five main cursors, ligne to acquisition, and not the voie
		// cursor; the second variant uses the same indices of the second set.
		return new RayPath3DNode(	getSourceNode(), getCurseurs()[0], getCurseurs()[1], getCurseurs()[2], getCurseurs()[3], getCurseurs()[4]);
	}
	
	public RayPath3DNode buildRayPath3DNode2() {
		return new RayPath3DNode(	getSourceNode(), getCurseurs2()[0], getCurseurs2()[1], getCurseurs2()[2], getCurseurs2()[3], getCurseurs2()[4]);
	}
	
	/**
	 * Retourne le noeud d'acces aux cartes de donnees.
	 * @return le noeud d'acces aux cartes codees
	 */
	public GraphicController.AAccessorNode getAccessorNode(EIbstTypeView aViewType) {
		if (null == accessorNodeProvider) {
			// The provider is built from this context alone; if loadCache ran first, the provider
			// it built from the cache directory is kept instead.
			accessorNodeProvider = AccessorNodeProvider.build(this);
		}
		return accessorNodeProvider.getAccessorNodeFor(aViewType);	
	}

    @Override
	public final void loadCache(File aDir) {
		// Lecture dans un premier temps du fichier.
		if (null == accessorNodeProvider) {
			// Order matters: the provider is built from the directory only when none exists yet,
			// so calling getAccessorNode before loadCache means the accessor cache in aDir is not
			// read.
			accessorNodeProvider = AccessorNodeProvider.build(this, aDir, hasVoies() ? PREFIX_CHANNELS : PREFIX_SUM);
		}

		// Lecture de la source.
		try {
			// The source reads its files under "Channels" when it has voies and "Sum" otherwise;
			// an IOException is logged and loading continues.
			getSourceNode().loadFrom(aDir, hasVoies() ? PREFIX_CHANNELS : PREFIX_SUM);
		} catch (IOException ex) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), ex);
		}

		// Lecture, si besoin, des donnees propres a la vue.
		if (!hasVoies() && null != getChannelsViewContext()) {
			// Only contexts whose source has no voies also load the channels view context from the
			// same directory, provided getChannelsViewContext returns one.
			getChannelsViewContext().loadCache(aDir);
		}
	}

    @Override
	public final void saveCache(File aDir) {
		// Ecriture dans un premier temps du fichier.
		if (null != accessorNodeProvider) {
			// Nothing is written for accessors unless a provider was built during the session; the
			// prefix choice mirrors loadCache so the files are found again.
			accessorNodeProvider.saveCache(aDir, hasVoies() ? PREFIX_CHANNELS : PREFIX_SUM);
		}

		// Ecriture de la source.
		try {
			getSourceNode().saveTo(aDir, hasVoies() ? PREFIX_CHANNELS : PREFIX_SUM);
		} catch (IOException ex) {
			logger.log(Level.WARNING, errors.getString("errDataAccess"), ex);
		}

		// Ecriture, si besoin, des donnees propres a la vue.
		if (!hasVoies() && null != getChannelsViewContext()) {
			getChannelsViewContext().saveCache(aDir);
		}
	}

    @Override
	public final DoubleNode getSeuilAlgoProjNode() {
		if( seuilAlgoProjNode == null ){
			seuilAlgoProjNode = buildSeuilAlgoProjNode();
		}
		return seuilAlgoProjNode;
	}
	
	public abstract DoubleNode buildSeuilAlgoProjNode();

	/**
	 * Noeud d'acces au mode des curseurs.
	 * @return le noeud d'acces
	 */
    @Override
	public final CursorStateNode getCursorStateNode() {
		if (null == cursorStateNode) {
			// The cursor state starts as CursorState.ONE and is registered with the change node
			// right after being built.
			cursorStateNode = buildCursorStateNode();
			getContextChangedNode().listenForChange(cursorStateNode);
		}
		
		return cursorStateNode;
	}
	
	public CursorStateNode buildCursorStateNode() {
		return new CursorStateNode(CursorState.ONE);
	}

    public final IROValueNode<Double> getAngleOfShotNode() {
        if (null == this.angleOfTirNode ) {
            this.angleOfTirNode = buildAngleOfTirNode();
        }
        return angleOfTirNode;
    }

    private IROValueNode<Double> buildAngleOfTirNode() {
        // The shot angle tracks the tir cursor [3] of the main set.
        return new ShotAngleNode( this.getSourceNode(), this.getCurseurs()[3] );
    }

    @Override
	public final ITofdModelNode getTofdModelNode() {
		if (null == tofdModelNode) {
			// The TOFD model from the subclass hook is registered with the change node once built.
			tofdModelNode = buildTofdModelNode();
			getContextChangedNode().listenForChange(tofdModelNode);
		}
		return tofdModelNode;
	}
	
	public abstract ITofdModelNode buildTofdModelNode();
	
	/**
	 * Noeud d'icone du contexte.
	 *
	 * @return le noeud d'icone du contexte
	 */
	public final IValueNode<Icon> getIconNode() {
		// The icon node, color and color change all delegate to the icon manager, which is built
		// on first use.
		return getIconManager().getIconNode();
	}
	
	public final Color getColorIcon() {
		return getIconManager().getColorIcon();
	}
	
	public final void changeColorIconNode(Color aColor) {
		getIconManager().changeColorIconNode(aColor);
	}
	
	private IIconManager getIconManager() {
		if (null == iconManager) {
		    iconManager = buildIconManager();
		}
		return iconManager;
	}
	
	public abstract IIconManager buildIconManager();

	/** Gestionnaire de changements. */
	protected class ChangeNode extends ADataNode {
		/**
		 * Inner change node; the outer context registers nodes on it through listenForChange.
		 */
		public ChangeNode() {}

		/**
		 * Ajout d'une observation d'un noeud vers le gestionnaire. 
		 * 
		 * @param aNode Le noeud a observer. 
		 */
		public void listenForChange(final IDataNode aNode) {
			// Public wrapper over the listenTo inherited from ADataNode, so the outer class can
			// register built nodes on this node.
			listenTo(aNode);
		}
	}
}
