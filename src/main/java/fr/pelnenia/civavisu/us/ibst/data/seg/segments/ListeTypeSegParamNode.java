package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;

import java.util.Arrays;
import java.util.List;

/**
 * Types de segmentation 2D proposes : par seuil, et par maxima locaux si la source a des signaux.
 */
public class ListeTypeSegParamNode extends ASegNode<List<String>> {
	private final IIBSTSrcNode src;

	public ListeTypeSegParamNode(IIBSTSrcNode src) {
		super(Arrays.asList("Seuil"), src);
		this.src = src;
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() {
		changeCurrentValue(src.getInstance().hasSignals() ? Arrays.asList("Seuil", "MaximaLocaux") : Arrays.asList("Seuil"));
	}
}
