/*
 * Provides the summed A-scan of the shot under the cursors. The node listens to the source and to
 * every cursor node. When rebuilt, it reads the cursors by position and asks the source for the
 * signal. Subclasses extend the cursor array with more entries.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.base.data.ISignalNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * A-scan (somme des voies) du tir sous les curseurs.
 */
public class TirSignalNode extends AInstanceNode<Signal> implements ISignalNode {
	protected final IIBSTSrcNode src;
	/**
	 * The order matters: 0 is the line, 1 the burst, 2 the sequence and 3 the shot. Any entries a
	 * subclass adds come after these.
	 */
	protected final IIntegerNode[] curseurs;

	public TirSignalNode(IIBSTSrcNode src, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode sequence, IIntegerNode tir) {
		this(src, new IIntegerNode[] { ligne, rafale, sequence, tir });
	}

	/**
	 * This constructor is protected so that subclasses can pass a longer cursor array; every entry
	 * in it is listened to.
	 */
	protected TirSignalNode(IIBSTSrcNode src, IIntegerNode[] curseurs) {
		this.src = src;
		this.curseurs = curseurs;
		listenTo(src);
		for (IIntegerNode c : curseurs) listenTo(c);
	}

	protected final int cur(int i) {
		return curseurs[i].getValue();
	}

	@Override
	public Signal newInstance() throws UnavailableInstanceException, InterruptedException {
		return src.getInstance().getSignal(cur(0), cur(1), cur(2), cur(3));
	}
}
