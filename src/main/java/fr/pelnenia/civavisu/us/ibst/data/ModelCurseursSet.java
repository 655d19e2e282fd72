package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Curseurs du modele d'acquisition correspondant aux curseurs reels.
 */
public final class ModelCurseursSet {

	private ModelCurseursSet() {
	}

	/** Indices du modele des curseurs reels. */
	public static class Node extends ACurseursSetNode {

		public Node(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode sequence, IIntegerNode tir) {
			super(src, ligne, rafale, sequence, tir);
		}

		@Override
		protected int[] convert(IIBSTSrc s, int[] indexes) throws InterruptedException {
			return s.getCorrespondingCursors(indexes);
		}
	}
}
