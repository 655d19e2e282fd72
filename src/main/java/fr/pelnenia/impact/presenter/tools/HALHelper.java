/*
 * Holds the HAL given at construction and returns that same reference to presenters.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.m2m.hal.IHAL;

public class HALHelper implements IHALHelper {
	private final IHAL hal;

	public HALHelper(final IHAL pHal) {
		hal = pHal;
	}

	@Override
	public IHAL getHAL() {
		return hal;
	}
}
