/*
 * Converts a line cursor both ways, through the source, between its quantity (the mechanical
 * increment) and a line index.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Curseur de ligne (increment mecanique).
 */
public class LigneCurseur extends AIbstCurseur {

	public LigneCurseur(IValueNode<Double> qty, IIBSTSrcNode src) {
		super(qty, src);
	}

	@Override
	public int toIndex(IIBSTSrc s, double q) throws InterruptedException {
		// The line number the source gives for q is passed to clamp along with the first line
		// number and the line count.
		return clamp(s.getNumLigne(q), s.getFirstLigneNum(), s.getNbLigne());
	}

	@Override
	public double toQuantity(IIBSTSrc s, int index) throws InterruptedException {
		return s.getIncrement(index);
	}
}
