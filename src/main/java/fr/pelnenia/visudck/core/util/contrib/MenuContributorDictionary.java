package fr.pelnenia.visudck.core.util.contrib;

import fr.pelnenia.xtools.contrib.menu.AMenuContributor;

import java.util.ArrayList;

/**
 * Dictionnaire des contributeurs de menus externes, par type de contexte.
 */
public class MenuContributorDictionary {

	/** Contributeur d'un type de contexte. */
	public static class Entry {
		private final Class<?> contextType;
		private final AMenuContributor<?> contributor;

		public Entry(Class<?> contextType, AMenuContributor<?> contributor) {
			this.contextType = contextType;
			this.contributor = contributor;
		}
	}

	private final Entry[] entries;

	public MenuContributorDictionary(Entry[] entries) {
		this.entries = entries.clone();
	}

	/** Les contributeurs des entrees dont le type est celui du contexte. */
	public ArrayList<AMenuContributor<?>> getContributors(Object context) {
		final ArrayList<AMenuContributor<?>> r = new ArrayList<AMenuContributor<?>>();
		for (Entry e : entries) {
			if (e.contextType.isInstance(context)) r.add(e.contributor);
		}
		return r;
	}
}
