/*
 * Lists every sequence number from the first one over the sequence count. compute does not read
 * the line, burst and shot nodes that are given to the parent.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Sequences du tir courant.
 */
public class SequencePSNode extends APseudoSequenceNode {

	public SequencePSNode(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode tir) {
		super(src, ligne, rafale, tir);
	}

	@Override
	protected int[] compute(IIBSTSrc s) throws InterruptedException {
		return range(s.getFirstSequenceNum(), s.getNbSequence());
	}
}
