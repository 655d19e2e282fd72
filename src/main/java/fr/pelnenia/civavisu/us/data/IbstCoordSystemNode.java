/*
 * Builds a coordinate system that takes its origin from the subset system and its three axes from
 * the specimen system. It is rebuilt whenever the plan, subset or specimen node changes.
 */
package fr.pelnenia.civavisu.us.data;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

/**
 * Repere d'une vue orientee : les axes du repere piece de la vue, places a l'origine du repere du
 * sous-ensemble de donnees montre.
 */
public class IbstCoordSystemNode extends AInstanceNode<CoordSystemImm> implements ICoordSystemNode {
	private final ICoordSystemNode subsetNode;
	private final ICoordSystemNode specimenNode;

	public IbstCoordSystemNode(IValueNode<EPlan> planNode, ICoordSystemNode subsetNode, ICoordSystemNode specimenNode) {
		this.subsetNode = subsetNode;
		this.specimenNode = specimenNode;
		// The plan's value is not read here; listening to it only makes a plan change trigger a
		// new instance.
		listenTo(planNode);
		listenTo(subsetNode);
		listenTo(specimenNode);
	}

	@Override
	public CoordSystemImm newInstance() throws UnavailableInstanceException {
		final CoordSystemImm o = subsetNode.getInstance();
		final CoordSystemImm a = specimenNode.getInstance();
		// The origin comes from o and the u, v, w axes from a, copied component by component.
		return new CoordSystemImm(o.getX0(), o.getY0(), o.getZ0(), a.getUx(), a.getUy(), a.getUz(), a.getVx(), a.getVy(), a.getVz(), a.getWx(), a.getWy(), a.getWz());
	}
}
