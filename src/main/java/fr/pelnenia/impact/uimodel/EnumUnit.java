package fr.pelnenia.impact.uimodel;

/**
 * Unité d'affichage des distances.
 */
public enum EnumUnit {
	MM, INCH
}
