/*
 * Single-channel A-scan. It listens to the same nodes as its parent, adds the channel cursor as
 * the fifth entry, and asks the source for the per-channel signal.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * A-scan de la voie sous les curseurs.
 */
public class VoieSignalNode extends TirSignalNode {

	public VoieSignalNode(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode sequence, IIntegerNode tir, IIntegerNode voie) {
		// The channel must stay at position 4, because newInstance reads it with cur(4).
		super(src, new IIntegerNode[] { ligne, rafale, sequence, tir, voie });
	}

	@Override
	public Signal newInstance() throws UnavailableInstanceException, InterruptedException {
		return src.getInstance().getSignalVoie(cur(0), cur(1), cur(2), cur(3), cur(4));
	}
}
