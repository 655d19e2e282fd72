/*
 * Converts display cursor indexes into the real indexes of a concatenated acquisition by asking
 * the source.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Curseurs reels d'une acquisition concatenee.
 */
public final class RealCurseursSet {

	private RealCurseursSet() {
	}

	/** Indices reels des curseurs d'affichage. */
	public static class Node extends ACurseursSetNode {

		public Node(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode sequence, IIntegerNode tir) {
			super(src, ligne, rafale, sequence, tir);
		}

		@Override
		protected int[] convert(IIBSTSrc s, int[] indexes) throws InterruptedException {
			// A new array with the same length as indexes is passed along with them, and the array
			// the source returns is the result.
			return s.getRealIndexes(indexes, new int[indexes.length]);
		}
	}
}
