package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Quantite "balayage mecanique" ramenee sur la grille de la ligne courante.
 */
public class RefBalayageGridNode extends ARefGridNode {

	public RefBalayageGridNode(IIntegerNode ligne, IValueNode<Double> probe, IIBSTSrcNode src) {
		super(probe, new RafaleCurseur(probe, src, ligne));
	}
}
