package fr.pelnenia.impact.resources;

import fr.m2m.resources.LangManager;

/**
 * Polices de l'interface, choisies pour la langue courante.
 */
public final class FontManager {
	private FontManager() {
	}

	public static void setLangManager(final LangManager pLangManager) {
	}
}
