package fr.eddyfi.impact.laws;

/**
 * Constructeur des lois de retard des réglages Capture.
 */
public class CaptureReglagesLawBuilder {
	public static final CaptureReglagesLawBuilder R_BUIDLER = new CaptureReglagesLawBuilder();

	private CaptureReglagesLawBuilder() {
	}
}
