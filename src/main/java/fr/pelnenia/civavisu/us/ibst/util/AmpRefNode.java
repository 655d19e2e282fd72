/*
 * Exposes the reference amplitude of the current source as a read-only value, recomputed from src
 * when it changes.
 */
package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Amplitude de reference de la source.
 */
public class AmpRefNode extends ValueNode<Double> {
	private final IInstanceNode<? extends IIBSTSrc> src;

	public AmpRefNode(IInstanceNode<? extends IIBSTSrc> src) {
		this.src = src;
		listenTo(src);
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		// The source instance is read on each transaction, so a new source gives a new value.
		changeCurrentValue(src.getInstance().getAmpReference());
	}

	@Override
	public boolean isSettable() {
		return false;
	}
}
