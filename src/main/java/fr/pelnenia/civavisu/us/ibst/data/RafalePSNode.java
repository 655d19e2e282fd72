/*
 * Lists the burst numbers of the line held by the ligne node, running from that line's first burst
 * over its burst count.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Rafales de la ligne courante.
 */
public class RafalePSNode extends APseudoSequenceNode {
	private final IIntegerNode ligne;

	public RafalePSNode(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode sequence, IIntegerNode tir) {
		super(src, ligne, sequence, tir);
		this.ligne = ligne;
	}

	@Override
	protected int[] compute(IIBSTSrc s) throws InterruptedException {
		// The line is read once, so the first burst number and the count both refer to the same
		// line.
		final int l = ligne.getValue();
		return range(s.getFirstRafaleNum(l), s.getNbRafale(l));
	}
}
