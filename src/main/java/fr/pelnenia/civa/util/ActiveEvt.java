/*
 * Event carrying a new activation state, as received by IActivableListener.activeChanged.
 */
package fr.pelnenia.civa.util;

/**
 * Evenement d'activation : le nouvel etat.
 */
public class ActiveEvt {
	private final boolean active;

	public ActiveEvt(final boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void addSource(final Object source) {
	}
}
