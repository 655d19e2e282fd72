package fr.pelnenia.impact.core.imaging;

import fr.pelnenia.impact.core.IAppProperties;

/**
 * Fournisseur des images des vues ; il lit ses réglages de cache dans les réglages de l'application.
 */
public final class ImageProviderManager {
	private ImageProviderManager() {
	}

	public static void setProperties(final IAppProperties pProperties) {
	}
}
