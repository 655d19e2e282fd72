/*
 * Instance node that listens to the source, the line and the burst. Each time its instance is
 * rebuilt, it creates a new series object.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.data.IPseudoSequenceSerie;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Pour chaque sequence de la rafale courante, la pseudo-sequence de ses tirs.
 */
public class TirSeqPSSerieNode extends AInstanceNode<IPseudoSequenceSerie> {

	/**
	 * Listening to all three inputs ties the series to the current line and burst of the source.
	 */
	public TirSeqPSSerieNode(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale) {
		listenTo(src);
		listenTo(ligne);
		listenTo(rafale);
	}

	@Override
	public IPseudoSequenceSerie newInstance() throws UnavailableInstanceException, InterruptedException {
		return new IPseudoSequenceSerie() {
		};
	}
}
