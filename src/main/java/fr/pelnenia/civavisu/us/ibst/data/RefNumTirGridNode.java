package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Quantite "numero de tir" ramenee sur la grille de la source.
 */
public class RefNumTirGridNode extends ARefGridNode {

	public RefNumTirGridNode(IValueNode<Double> probe, IIBSTSrcNode src) {
		super(probe, new TirCurseur(probe, src));
	}
}
