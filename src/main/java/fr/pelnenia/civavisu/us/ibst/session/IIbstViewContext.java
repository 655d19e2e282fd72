/*
 * Describes everything a view reads from its context: the data source, the integer cursors and the
 * quantity under each, the unit of each quantity, gain, dynamic range and colour tables. It also
 * covers the plane and coordinate system per oriented view, and the managers for graphs, ROIs,
 * menus and cache. Implementations such as AStdIbstViewContext and IbstLocalLimitViewContext can
 * return nodes owned by a parent context, so a change made through one context can show in
 * another.
 */
package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.civavisu.core.data.axis.IAxisTransformNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.util.contrib.graph.GraphManager;
import fr.pelnenia.civavisu.seg.data.ISeg3DNode;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.core.data.CursorStateNode;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.oper.roi.RoiGraphManager;
import fr.pelnenia.visudck.core.oper.roi.ui.RoiEditorManager;
import fr.pelnenia.visudck.us.ibst.oper.RoiContextManager;
import fr.pelnenia.visudck.us.ibst.data.ITrueScanOptionNode;
import fr.pelnenia.visudck.us.tofd.data.ITofdModelNode;
import fr.pelnenia.xtools.contrib.menu.MenuManager;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

/**
 * Contexte d'une vue IBST : source, curseurs, unites, dynamique, tables de couleurs, gestionnaires.
 *
 * Quantites des curseurs : 2 sequence, 3 tir, 4 voie, 6 increment, 7 balayage, 10 temps, 11 frequence,
 * 12 amplitude, 17 x, 18 y, 19 z, 20 r, 21 profondeur (A-scan), 22 theta.
 */
public interface IIbstViewContext {

	IDataNode getContextChangedNode();

	/** Vrai si les curseurs des vues piece et des vues indicees sont lies. */
	IValueNode<Boolean> areCursorsSpecimenAndIndexLinkedNode();

	/** Options d'affichage des vues vraies, partagees avec le parent. */
	ITrueScanOptionNode getTrueScanOptionNode();

	/**
	 * IbstLocalLimitViewContext builds this from its parent's source node, so a limited view reads
	 * the same data as its parent.
	 */
	IIBSTSrcNode getSourceNode();

	/**
	 * May return null: IbstSessionViewContext returns the channels context it was given, which can
	 * be null.
	 */
	IIbstViewContext getChannelsViewContext();

	IROValueNode<String> getNameTagNode();

	IValueNode<EFixedCursorID> getIncMecFixedNode();

	IValueNode<EFixedCursorID> getBalMecFixedNode();

	IValueNode<EFixedCursorID> getBalElecFixedNode();

	IValueNode<EFixedCursorID> getTirFixedNode();

	IIntegerNode[] getCurseurs();

	IIntegerNode[] getCurseurs2();

	/**
	 * The position follows the quantity numbering above, so position 10 gives the time quantity
	 * and 17 the x quantity.
	 */
	IValueNode<Double> getQteCurseur(int position);

	IValueNode<Double> getQte2Curseur(int position);

	IAxisTransformNode getImageAxisTransformNode(int position);

	IUnitNode getIncrementUnitNode();

	IUnitNode getBalayageUnitNode();

	IUnitNode getNumSequenceUnitNode();

	IUnitNode getNumTirUnitNode();

	IUnitNode getNumVoieUnitNode();

	IUnitNode getTempsUnitNode();

	IUnitNode getXUnitNode();

	IUnitNode getYUnitNode();

	IUnitNode getZUnitNode();

	IUnitNode getRUnitNode();

	IUnitNode getThetaUnitNode();

	IUnitNode getDepthUnitNode();

	IUnitNode getDepthForAScanUnitNode();

	IUnitNode getAmpUnitNode();

	IUnitNode getFrequencyUnitNode();

	IValueNode<Double> getDynamiqueNode();

	IDoubleNode getGainNode();

	IRampColorMapNode getTablesCouleurs();

	IRampColorMapNode getTofColorMapNode();

	IRampColorMapNode getDepthColorMapNode();

	/**
	 * orientedView selects one of several plane nodes; IbstLocalLimitViewContext returns its
	 * parent's node for the same index.
	 */
	IValueNode<EPlan> getPlanNode(int orientedView);

	IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode(int orientedView);

	/**
	 * IbstLocalLimitViewContext passes idList to its parent unchanged.
	 */
	IROValueNode<RectangularArea> getExternalBoundsNode(int[] idList);

	boolean hasLignes();

	boolean hasRafales();

	boolean hasSequences();

	boolean hasTirs();

	boolean hasVoies();

	boolean hasSignals();

	boolean hasRayPath();

	GraphManager<IIbstViewParam> getServiceSet();

	RoiGraphManager<IIbstViewParam, IIbstRoiContext<? extends IRoiInstance>> getRoiGraphManager();

	/**
	 * SelectedRoiNode builds its selection from the contexts of a manager of this type.
	 */
	RoiContextManager getRoiContextManager();

	/**
	 * Its value type matches SelectedRoiNode, whose setValue writes the selected flag of each ROI
	 * context rather than storing the list.
	 */
	IValueNode<List<IIbstRoiContext<? extends IRoiInstance>>> getSelectedIbstExtensibleRoiContextsNode();

	RoiEditorManager<IIbstViewParam> getRoiEditorManager();

	MenuManager<MouseEvent> getMenuContributor();

	ISeg3DNode getSeg3DNode();

	IIbstViewContext getLimitedViewContext();

	IDoubleRangeSetNode getQtesLimitsNode();

	IDoubleRangeSetNode getDimLimitsNode();

	IDoubleNode getSectionThicknessNode(int direction);

	IDoubleNode getSeuilAlgoProjNode();

	CursorStateNode getCursorStateNode();

	ITofdModelNode getTofdModelNode();

	void loadCache(File aDir);

	void saveCache(File aDir);
}
