/*
 * Number of the layer set, computed the same way as in the parent: the value of the cursor at the
 * first segmentation dimension, or 0 when there is none.
 */
package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ParamDimsSeg3DNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Numero de l'ensemble de nappes sous les curseurs.
 */
public class NappeSetNumNode extends NappeNumNode {

	public NappeSetNumNode(IIBSTSrcNode src, IIntegerNode[] curseurs, ParamDimsSeg3DNode paramDims) {
		super(src, curseurs, paramDims);
	}
}
