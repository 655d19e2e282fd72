/*
 * Holds the values of the line, burst, sequence and shot cursors as a four-entry array. The array
 * is refreshed after each transaction; the source and the dimension parameters are also inputs to
 * the node.
 */
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Indices des curseurs (ligne, rafale, sequence, tir) de l'ensemble de nappes segmente.
 */
public class IbstInfosNappeSet3DNode extends ASegNode<int[]> {
	private final IIntegerNode[] curseurs;

	public IbstInfosNappeSet3DNode(IIBSTSrcNode src, ParamDimsSeg3DNode paramDims, IIntegerNode[] curseurs) {
		super(new int[4], src, paramDims, curseurs[0], curseurs[1], curseurs[2], curseurs[3]);
		this.curseurs = curseurs;
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() {
		final int[] v = new int[4];
		// A new array is built each time, so the previous value is never modified in place.
		for (int i = 0; i < 4; i++) v[i] = curseurs[i].getValue();
		changeCurrentValue(v);
	}
}
