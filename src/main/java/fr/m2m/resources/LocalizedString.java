package fr.m2m.resources;

/**
 * Texte traduit, lu dans la langue courante à chaque affichage.
 */
public class LocalizedString {
	private final IResourceBundle bundle;
	private final String key;

	public LocalizedString(final IResourceBundle pBundle, final String pKey) {
		bundle = pBundle;
		key = pKey;
	}

	@Override
	public String toString() {
		return bundle.getString(key);
	}
}
