/*
 * Single shared service owning the application's text bundle, loaded by the base name
 * fr.pelnenia.impact.resources.Capture. getString reads through that same bundle, so static and
 * instance access always see the same texts.
 */
package fr.pelnenia.impact.resources;

import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LangBundle;

/**
 * Textes de l'application (fr/pelnenia/impact/resources/Capture*.properties).
 */
public final class ResourceService {
	private static final ResourceService DEFAULT = new ResourceService();

	private final IResourceBundle bundle = new LangBundle("fr.pelnenia.impact.resources.Capture");

	private ResourceService() {
	}

	public static ResourceService getDefault() {
		return DEFAULT;
	}

	public IResourceBundle getBundle() {
		return bundle;
	}

	public static String getString(final String pKey) {
		return DEFAULT.bundle.getString(pKey);
	}
}
