package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.seg.data.DimensionDyParamNode;
import fr.pelnenia.civavisu.seg.data.TypeSegParamNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;

/**
 * Le tir peut etre fixe si la source a plusieurs tirs et que l'echodynamique n'est pas sur les tirs.
 */
public class ValiditeIsTirFixeNode extends ASegNode<Boolean> {
	private final IIBSTSrcNode src;
	private final DimensionDyParamNode dim;

	public ValiditeIsTirFixeNode(IIBSTSrcNode src, TypeSegParamNode type, DimensionDyParamNode dim) {
		super(Boolean.FALSE, src, type, dim);
		this.src = src;
		this.dim = dim;
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() throws InterruptedException {
		changeCurrentValue(src.getInstance().hasTirs() && !Integer.valueOf(3).equals(dim.getValue()));
	}
}
