package fr.pelnenia.civavisu.mt.common.data.gate;

import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;

/**
 * Donnees d'entree des portes du tir courant.
 */
public class DataInNode extends ValueNode<GateUtil.DataIn> {

	/**
	 * @param syncNode (temps, amplitude) de l'evenement de synchro
	 */
	public DataInNode(IROValueNode<Point2d> syncNode, IInstanceNode<Signal> signalNode, String id) {
	}
}
