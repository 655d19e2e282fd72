package fr.pelnenia.impact;

/**
 * Contexte du cadre graphique : PC (souris, clavier) ou appareil (écran tactile).
 */
public final class CaptureGUIFrameworkContext {
	private CaptureGUIFrameworkContext() {
	}

	public static void initializeFramework(final boolean pIsPCTarget) {
	}
}
