package fr.pelnenia.impact.application.bart;

import fr.m2m.hal.platform.PlatformProperties;

/**
 * Paramètres des tests BART, bornés par la plateforme.
 */
public class BartParameterManager {
	private final PlatformProperties platformProperties;

	public BartParameterManager(final PlatformProperties pPlatformProperties) {
		platformProperties = pPlatformProperties;
	}
}
