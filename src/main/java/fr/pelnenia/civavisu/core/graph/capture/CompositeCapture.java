/*
 * Groups several captures into one: drawing, pre-processing and the pre-processing check each walk
 * the array in order and skip null entries.
 */
package fr.pelnenia.civavisu.core.graph.capture;

import fr.pelnenia.civavisu.core.graph.IDataProgress;

import java.awt.Graphics2D;

/**
 * Captures dessinées l'une après l'autre.
 */
public class CompositeCapture implements ICapture {

	private final ICapture[] captures;

	public CompositeCapture(ICapture[] captures) {
		// The array is copied, so later changes to the caller's array leave this set of captures
		// unchanged.
		this.captures = captures.clone();
	}

	@Override
	public void draw(Graphics2D g) {
		for (ICapture c : captures) {
			if (c != null) {
				c.draw(g);
			}
		}
	}

	@Override
	public boolean preProcess(IDataProgress progress) {
		boolean ok = true;
		for (ICapture c : captures) {
			if (c != null && c.needPreProcessing()) {
				// The non-short-circuit &= keeps pre-processing the remaining captures after one
				// fails, and the result stays false.
				ok &= c.preProcess(progress);
			}
		}
		return ok;
	}

	@Override
	public boolean needPreProcessing() {
		for (ICapture c : captures) {
			if (c != null && c.needPreProcessing()) {
				return true;
			}
		}
		return false;
	}
}
