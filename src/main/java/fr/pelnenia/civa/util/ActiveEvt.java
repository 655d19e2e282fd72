package fr.pelnenia.civa.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Evenement d'activation : le nouvel etat et les objets qui l'ont emis.
 */
public class ActiveEvt {
	private final boolean active;
	private final List<Object> sources = new ArrayList<>();

	public ActiveEvt(final boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void addSource(final Object source) {
		sources.add(source);
	}

	public List<Object> getSources() {
		return sources;
	}
}
