/*
 * Cursor for a channel of the current shot: the quantity and the index are both the channel
 * number. It is clamped from 0 by the channel count the source gives for the shot chosen by the
 * four extra cursors.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Curseur de voie du tir courant : la quantite est le numero de voie.
 */
public class VoiesCurseur extends AIbstCurseur {

	public VoiesCurseur(IValueNode<Double> qty, IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode sequence, IIntegerNode tir) {
		super(qty, src, ligne, rafale, sequence, tir);
	}

	@Override
	public int toIndex(IIBSTSrc s, double q) throws InterruptedException {
		// dim(0) to dim(3) are the line, burst, sequence and shot given to the parent, in that
		// order.
		return clamp(q, 0, s.getNbVoies(dim(0), dim(1), dim(2), dim(3)));
	}

	@Override
	public double toQuantity(IIBSTSrc s, int index) throws InterruptedException {
		return toIndex(s, index);
	}
}
