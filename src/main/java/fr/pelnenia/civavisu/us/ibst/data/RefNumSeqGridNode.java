package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Quantite "numero de sequence" ramenee sur la grille de la source.
 */
public class RefNumSeqGridNode extends ARefGridNode {

	public RefNumSeqGridNode(IValueNode<Double> probe, IIBSTSrcNode src) {
		super(probe, new SequenceCurseur(probe, src));
	}
}
