package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Quantite "increment mecanique" ramenee sur la grille de la source.
 */
public class RefIncrementGridNode extends ARefGridNode {

	public RefIncrementGridNode(IValueNode<Double> probe, IIBSTSrcNode src) {
		super(probe, new LigneCurseur(probe, src));
	}
}
