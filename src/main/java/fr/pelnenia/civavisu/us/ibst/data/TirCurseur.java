/*
 * Cursor for the shot: the quantity and the index are both the shot number, clamped by the first
 * shot number and the shot count. toQuantity reuses toIndex, so both directions share those
 * bounds.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Curseur de tir : la quantite est le numero de tir.
 */
public class TirCurseur extends AIbstCurseur {

	public TirCurseur(IValueNode<Double> qty, IIBSTSrcNode src) {
		super(qty, src);
	}

	@Override
	public int toIndex(IIBSTSrc s, double q) throws InterruptedException {
		return clamp(q, s.getFirstTirNum(), s.getNbTir());
	}

	@Override
	public double toQuantity(IIBSTSrc s, int index) throws InterruptedException {
		return toIndex(s, index);
	}
}
