/*
 * Lists every shot number from the first one over the shot count. compute does not read the line,
 * burst and sequence nodes that are given to the parent.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Tirs de la sequence courante.
 */
public class TirPSNode extends APseudoSequenceNode {

	public TirPSNode(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode sequence) {
		super(src, ligne, rafale, sequence);
	}

	@Override
	protected int[] compute(IIBSTSrc s) throws InterruptedException {
		return range(s.getFirstTirNum(), s.getNbTir());
	}
}
