package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.data.IPseudoSequenceSerie;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Pour chaque sequence de la rafale courante, la pseudo-sequence de ses tirs.
 */
public class TirSeqPSSerieNode extends AInstanceNode<IPseudoSequenceSerie> {
	private final IIBSTSrcNode src;

	public TirSeqPSSerieNode(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale) {
		this.src = src;
		listenTo(src);
		listenTo(ligne);
		listenTo(rafale);
	}

	@Override
	public IPseudoSequenceSerie newInstance() throws UnavailableInstanceException, InterruptedException {
		final IIBSTSrc s = src.getInstance();
		final int nbSeq = s.getNbSequence();
		final int[] tirs = APseudoSequenceNode.range(s.getFirstTirNum(), s.getNbTir());
		return new IPseudoSequenceSerie() {
			@Override
			public int getNbSeries() {
				return nbSeq;
			}

			@Override
			public int[] getSerie(int i) {
				return tirs.clone();
			}
		};
	}
}
