package fr.pelnenia.impact.uimodel;

/**
 * Orientation du premier axe de la trajectoire : le long de Y (ALONG) ou de X (ACROSS).
 */
public enum EnumOrientation {
	ALONG, ACROSS
}
