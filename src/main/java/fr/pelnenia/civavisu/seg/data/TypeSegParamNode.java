package fr.pelnenia.civavisu.seg.data;

/**
 * Type de segmentation 2D choisi.
 */
public class TypeSegParamNode extends ASegNode<String> {

	public TypeSegParamNode(String type) {
		super(type);
	}
}
