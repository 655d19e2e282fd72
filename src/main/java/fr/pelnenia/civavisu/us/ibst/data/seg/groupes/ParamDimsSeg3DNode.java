/*
 * Derives the dimensions of the 3D segmentation after each transaction from three inputs: the
 * echodynamic dimension, the fixed-shot flag and the validity of that flag. The type, the init
 * flag and the source are also inputs but are not read here.
 */
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.seg.data.DimensionDyParamNode;
import fr.pelnenia.civavisu.seg.data.TypeSegParamNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.bln.IBooleanNode;

/**
 * Dimensions de la segmentation 3D : la dimension de l'echodynamique, puis le tir s'il est fixe et valide.
 */
public class ParamDimsSeg3DNode extends ASegNode<int[]> {
	private final DimensionDyParamNode dim;
	private final ValiditeIsTirFixeNode validite;
	private final IBooleanNode isTirFixe;

	public ParamDimsSeg3DNode(IValueNode<Boolean> segIniNode, TypeSegParamNode type, DimensionDyParamNode dim, ValiditeIsTirFixeNode validite, IBooleanNode isTirFixe, IIBSTSrcNode src) {
		super(new int[0], segIniNode, type, dim, validite, isTirFixe, src);
		this.dim = dim;
		this.validite = validite;
		this.isTirFixe = isTirFixe;
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() {
		final Integer d = dim.getValue();
		// Using Boolean.TRUE.equals makes a null flag count as false.
		final boolean tir = Boolean.TRUE.equals(isTirFixe.getValue()) && Boolean.TRUE.equals(validite.getValue());
		// With no dimension, the result is an empty array. For example, dimension 1 with a valid
		// fixed shot gives [1, 3]; otherwise it gives [1].
		changeCurrentValue(d == null ? new int[0] : tir ? new int[] { d, 3 } : new int[] { d });
	}
}
