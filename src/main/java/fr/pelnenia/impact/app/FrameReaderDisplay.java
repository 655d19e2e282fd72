package fr.pelnenia.impact.app;

/**
 * Compte les trames lues du firmware pour en afficher la cadence.
 */
public class FrameReaderDisplay {
	private int frames;
	private long sinceMs = System.currentTimeMillis();

	public synchronized void frameRead() {
		frames++;
	}

	/** Trames par seconde depuis l'appel précédent. */
	public synchronized double getFps() {
		final long lNowMs = System.currentTimeMillis();
		final double lFps = frames * 1000.0 / Math.max(1, lNowMs - sinceMs);
		frames = 0;
		sinceMs = lNowMs;
		return lFps;
	}
}
