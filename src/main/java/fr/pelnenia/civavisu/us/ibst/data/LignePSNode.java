/*
 * For each line of the source, this node builds the burst number the source gives for that line at
 * the current scanning position.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Pour chaque ligne, la rafale la plus proche de la position de balayage courante.
 */
public class LignePSNode extends APseudoSequenceNode {
	/**
	 * This is kept separately because compute reads the scanning value once per line.
	 */
	private final IValueNode<Double> balayage;

	public LignePSNode(IIBSTSrcNode src, IValueNode<Double> balayage, IIntegerNode sequence, IIntegerNode tir) {
		super(src, balayage, sequence, tir);
		this.balayage = balayage;
	}

	@Override
	protected int[] compute(IIBSTSrc s) throws InterruptedException {
		final int[] lignes = range(s.getFirstLigneNum(), s.getNbLigne());
		final int[] r = new int[lignes.length];
		// Each entry matches the line at the same position in lignes, so r[0] is the burst for the
		// first line.
		for (int i = 0; i < r.length; i++) r[i] = s.getNumRafale(lignes[i], balayage.getValue());
		return r;
	}
}
