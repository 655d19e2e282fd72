/*
 * Sets the JVM default locale from the language tag in the application properties. reloadAll
 * clears the ResourceBundle cache so that bundles are loaded again at the next lookup.
 */
package fr.m2m.resources;

import fr.pelnenia.impact.core.IAppProperties;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Langue de l'application, prise dans ses réglages.
 */
public class LangManager implements ILangManager {
	private final Locale locale;

	public LangManager(final IAppProperties pAppProperties) {
		locale = Locale.forLanguageTag(pAppProperties.getLanguage());
		Locale.setDefault(locale);
	}

	@Override
	public void reloadAll() {
		ResourceBundle.clearCache();
	}
}
