package fr.pelnenia.visudck.us.ibst.ui.support;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.util.Map;

/**
 * Nodes of the view context a scan works with.
 */
public interface INodesSupport {

	IIbstViewContext getViewContext();

	IInstanceNode<IIBSTSrc> getSourceNode();

	/** @return the index cursors: line, burst, sequence, shot, sample, channel. */
	IIntegerNode[] getCurseurs();

	IIntegerNode[] getCurseurs2();

	/** @return the position of the first cursor along a quantity. */
	IValueNode<Double> getQteCurseur(int quantity);

	IValueNode<Double> getQte2Curseur(int quantity);

	IValueNode<Double> getDynamiqueNode();

	IDoubleNode getGainNode();

	IRampColorMapNode getTablesCouleurs();

	IRampColorMapNode getTofColorMapNode();

	IRampColorMapNode getDepthColorMapNode();

	IUnitNode getAmpUnitNode();

	IUnitNode getTempsUnitNode();

	IUnitNode getDepthUnitNode();

	/** @return the zoom limits of the quantities, shared by the views (null value: no limit). */
	IValueNode<Map<Integer, Interval>> getQtesLimitsNode();

	boolean hasLignes();

	boolean hasRafales();

	boolean hasSequences();

	boolean hasTirs();
}
