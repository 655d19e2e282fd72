package fr.pelnenia.impact.application.bart;

import fr.m2m.hal.platform.PlatformProperties;

/**
 * Paramètres des tests BART, bornés par la plateforme.
 */
public class BartParameterManager {
	/**
	 * The platform properties set the bounds of the BART test parameters.
	 */
	public BartParameterManager(final PlatformProperties pPlatformProperties) {
	}
}
