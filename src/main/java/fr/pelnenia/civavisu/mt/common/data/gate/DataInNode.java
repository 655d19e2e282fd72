package fr.pelnenia.civavisu.mt.common.data.gate;

import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;

/**
 * Donnees d'entree des portes du tir courant ; null tant qu'il n'y a pas d'evenement de synchro.
 */
public class DataInNode extends ValueNode<GateUtil.DataIn> {
	private final IROValueNode<Point2d> syncNode;

	/**
	 * @param syncNode (temps, amplitude) de l'evenement de synchro
	 */
	public DataInNode(IROValueNode<Point2d> syncNode, IInstanceNode<Signal> signalNode, String id) {
		this.syncNode = syncNode;
		listenTo(syncNode);
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() throws UnavailableValueException {
		final Point2d p = syncNode.getValue();
		changeCurrentValue(p == null ? null : new GateUtil.DataIn(p.getX()));
	}

	@Override
	public boolean isSettable() {
		return false;
	}
}
