package fr.pelnenia.impact.app;

/**
 * Server waiting for BART clients, with one client at a time.
 */
public interface IBartServer {
	/** Attend un client BART ; sans effet si un client est attendu ou connecté. */
	boolean open();
}
