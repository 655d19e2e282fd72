package fr.pelnenia.civavisu.seg.data;

/**
 * Dimension de l'echodynamique de la segmentation (0 ligne, 1 rafale, 2 sequence, 3 tir).
 */
public class DimensionDyParamNode extends ASegNode<Integer> {

	public DimensionDyParamNode(Integer dimension) {
		super(dimension);
	}
}
