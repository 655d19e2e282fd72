package fr.m2m.resources;

/**
 * Text files are reloaded all at once; no single-file reload is offered.
 */
public interface ILangManager {
	/** Relit tous les fichiers de textes. */
	void reloadAll();
}
