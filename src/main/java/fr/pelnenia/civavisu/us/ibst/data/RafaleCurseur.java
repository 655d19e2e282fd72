/*
 * Converts a burst cursor between its quantity (the mechanical scanning position) and a burst
 * index on one line. That line is the extra cursor given to the parent and is read as dim(0).
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Curseur de rafale (balayage mecanique) sur la ligne courante.
 */
public class RafaleCurseur extends AIbstCurseur {

	public RafaleCurseur(IValueNode<Double> qty, IIBSTSrcNode src, IIntegerNode ligne) {
		super(qty, src, ligne);
	}

	@Override
	public int toIndex(IIBSTSrc s, double q) throws InterruptedException {
		// The bounds depend on the line: they are the first burst number and the burst count of
		// line dim(0).
		return clamp(s.getNumRafale(dim(0), q), s.getFirstRafaleNum(dim(0)), s.getNbRafale(dim(0)));
	}

	@Override
	public double toQuantity(IIBSTSrc s, int index) throws InterruptedException {
		return s.getBalayage(dim(0), index);
	}
}
