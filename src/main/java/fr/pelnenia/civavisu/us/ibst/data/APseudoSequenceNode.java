/*
 * Recomputes an index array from the source instance, through the subclass's compute, whenever the
 * source or any other listened node changes.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.data.IPseudoSequenceNode;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

/**
 * Pseudo-sequence calculee a partir de la source et des curseurs.
 */
public abstract class APseudoSequenceNode extends AInstanceNode<int[]> implements IPseudoSequenceNode {
	protected final IIBSTSrcNode src;

	protected APseudoSequenceNode(IIBSTSrcNode src, IDataNode... nodes) {
		this.src = src;
		listenTo(src);
		for (IDataNode n : nodes) listenTo(n);
	}

	@Override
	public int[] newInstance() throws UnavailableInstanceException, InterruptedException {
		// compute receives the current source instance; the extra nodes only trigger the
		// recomputation.
		return compute(src.getInstance());
	}

	protected abstract int[] compute(IIBSTSrc s) throws InterruptedException;

	/** Indices first..first+nb-1. */
	protected static int[] range(int first, int nb) {
		// A negative count gives an empty array; range(5, 3) gives {5, 6, 7}.
		final int[] r = new int[Math.max(nb, 0)];
		for (int i = 0; i < r.length; i++) r[i] = first + i;
		return r;
	}
}
