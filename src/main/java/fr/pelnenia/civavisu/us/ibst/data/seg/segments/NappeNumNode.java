/*
 * Gives the layer number: the value of the cursor at the first segmentation dimension. It is
 * recomputed after each transaction from those dimensions and the four cursors.
 */
package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ParamDimsSeg3DNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Numero de la nappe sous les curseurs : l'indice du curseur de la dimension de l'echodynamique.
 */
public class NappeNumNode extends ASegNode<Integer> implements IIntegerNode {
	private final IIntegerNode[] curseurs;
	private final ParamDimsSeg3DNode paramDims;

	public NappeNumNode(IIBSTSrcNode src, IIntegerNode[] curseurs, ParamDimsSeg3DNode paramDims) {
		super(0, src, paramDims, curseurs[0], curseurs[1], curseurs[2], curseurs[3]);
		this.curseurs = curseurs;
		this.paramDims = paramDims;
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() {
		final int[] dims = paramDims.getValue();
		// dims[0] is used as an index into curseurs, so it must be between 0 and 3. For example,
		// dims [2, 3] reads the sequence cursor. Empty dims give 0.
		changeCurrentValue(dims.length == 0 ? 0 : curseurs[dims[0]].getValue());
	}
}
