/*
 * Cursor for the electronic scanning sequence: the quantity and the index are both the sequence
 * number, passed to clamp with the first sequence number and the sequence count.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Curseur de sequence (balayage electronique) : la quantite est le numero de sequence.
 */
public class SequenceCurseur extends AIbstCurseur {

	public SequenceCurseur(IValueNode<Double> qty, IIBSTSrcNode src) {
		super(qty, src);
	}

	@Override
	public int toIndex(IIBSTSrc s, double q) throws InterruptedException {
		return clamp(q, s.getFirstSequenceNum(), s.getNbSequence());
	}

	@Override
	public double toQuantity(IIBSTSrc s, int index) throws InterruptedException {
		// The index is widened to double and goes through the same clamp as toIndex, so both
		// directions use the same bounds.
		return toIndex(s, index);
	}
}
