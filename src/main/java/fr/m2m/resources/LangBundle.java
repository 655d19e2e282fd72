package fr.m2m.resources;

import java.util.ResourceBundle;

/**
 * Textes d'un fichier de ressources dans la langue courante ; relus après un rechargement.
 */
public class LangBundle implements IResourceBundle {
	private final String baseName;

	public LangBundle(final String pBaseName) {
		baseName = pBaseName;
	}

	@Override
	public String getString(final String pKey) {
		return ResourceBundle.getBundle(baseName).getString(pKey);
	}
}
