package fr.pelnenia.impact.app;

/**
 * Cadence des trames lues du firmware : aucun lecteur de trames ne lui en signale, elle reste nulle.
 */
public class FrameReaderDisplay {

	/** Trames par seconde depuis l'appel précédent. */
	public double getFps() {
		// Constant zero, so callers that divide by this rate must handle zero.
		return 0;
	}
}
