package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Quantite "temps" ramenee sur la grille de la source.
 */
public class RefTpsGridNode extends ARefGridNode {

	public RefTpsGridNode(IValueNode<Double> probe, IIBSTSrcNode src) {
		super(probe, new EchCurseur(probe, src));
	}
}
