package fr.pelnenia.impact.app;

/**
 * Affichage demandé par le client BART : aucun, conventionnel, multiéléments, multiéléments une voie.
 */
public enum EnumBartDisplayMode {
	/**
	 * NO_DISPLAY means that the client asked for no display.
	 */
	NO_DISPLAY, CONV_DISPLAY, PA_DISPLAY, PA_1_CH_DISPLAY
}
