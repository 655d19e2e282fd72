/*
 * Gives the coordinate system of the current data subset, read from subsetNode's instance each
 * time a new instance is built.
 */
package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

/**
 * Repere d'un sous-ensemble de donnees.
 */
public class IbstSubsetCoordSystemNode extends AInstanceNode<CoordSystemImm> implements ICoordSystemNode {
	private final IInstanceNode<IIbstSubset> subsetNode;

	public IbstSubsetCoordSystemNode(IInstanceNode<IIbstSubset> subsetNode) {
		this.subsetNode = subsetNode;
		listenTo(subsetNode);
	}

	@Override
	public CoordSystemImm newInstance() throws UnavailableInstanceException {
		return subsetNode.getInstance().getCoordSystem();
	}
}
