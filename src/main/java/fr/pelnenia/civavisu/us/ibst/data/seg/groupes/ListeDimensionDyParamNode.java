/*
 * Lists the source dimensions that can carry the echodynamic, recomputed from the source after
 * each transaction. The source and the segmentation init flag are the node's inputs.
 */
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Dimensions de la source pouvant porter l'echodynamique (0 ligne, 1 rafale, 2 sequence, 3 tir).
 */
public class ListeDimensionDyParamNode extends ASegNode<List<Integer>> {
	private final IIBSTSrcNode src;

	public ListeDimensionDyParamNode(IIBSTSrcNode src, IValueNode<Boolean> segIniNode) {
		super(new ArrayList<Integer>(), src, segIniNode);
		this.src = src;
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() throws InterruptedException {
		final IIBSTSrc s = src.getInstance();
		final List<Integer> dims = new ArrayList<Integer>();
		// The order is fixed from 0 to 3. For example, a source with lines and shots only gives
		// [0, 3], and a source with none of the four gives an empty list.
		if (s.hasLignes()) dims.add(0);
		if (s.hasRafales()) dims.add(1);
		if (s.hasSequences()) dims.add(2);
		if (s.hasTirs()) dims.add(3);
		changeCurrentValue(dims);
	}
}
