/*
 * Node whose own value is the 2D criteria list and which listens to the initial-segmentation flag
 * and the source. Three child nodes hold the 2D segmentation type, the echodynamic dimension and
 * the fixed-shot flag.
 */
package fr.pelnenia.civavisu.seg.data;

import fr.pelnenia.civavisu.seg.data.criteres.IListeCriteres2D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.bln.IBooleanNode;

import java.util.List;

/**
 * Parametres de la segmentation 3D : type de segmentation 2D, dimension de l'echodynamique,
 * criteres 2D et tir fixe.
 */
public class Seg3DParamNode extends ASegNode<IListeCriteres2D> {
	private final TypeSegParamNode typeSeg2DParamNode;
	private final DimensionDyParamNode dimensionDyParamNode;
	/**
	 * Starts false through the private BooleanNode below.
	 */
	private final IBooleanNode isTirFixeNode = new BooleanNode();

	public Seg3DParamNode(IValueNode<List<String>> types, IListeCriteres2D criteres, IValueNode<List<Integer>> dims, IValueNode<Boolean> segIniNode, IIBSTSrcNode src) {
		super(criteres, segIniNode, src);
		// Only the first entry of the types and dims lists seeds each child node, and an empty
		// list gives null. These lists are read once here and never listened to, so their later
		// changes do not reach the child nodes.
		typeSeg2DParamNode = new TypeSegParamNode(types.getValue().isEmpty() ? null : types.getValue().get(0));
		dimensionDyParamNode = new DimensionDyParamNode(dims.getValue().isEmpty() ? null : dims.getValue().get(0));
	}

	public TypeSegParamNode getTypeSeg2DParamNode() {
		return typeSeg2DParamNode;
	}

	public DimensionDyParamNode getDimensionDyParamNode() {
		return dimensionDyParamNode;
	}

	public IBooleanNode getIsTirFixeNode() {
		return isTirFixeNode;
	}

	private static class BooleanNode extends ValueNode<Boolean> implements IBooleanNode {
		BooleanNode() {
			super(Boolean.FALSE);
		}
	}
}
