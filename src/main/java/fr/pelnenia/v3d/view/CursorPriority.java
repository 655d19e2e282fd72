package fr.pelnenia.v3d.view;

/**
 * Priorite d'un curseur propose a la vue : le plus prioritaire s'affiche.
 */
public enum CursorPriority {
	LOW, NORMAL, HIGH
}
