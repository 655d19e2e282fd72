/*
 * Prints timestamped lines to standard output and offers one shared stopwatch for timing steps.
 */
package fr.pelnenia.impact.core;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogSettings {
	/** Chronomètre des étapes du démarrage. */
	public static class Chrono {
		private long startNs;
		private long stopNs;

		public void start() {
			startNs = System.nanoTime();
		}

		public void stop() {
			stopNs = System.nanoTime();
		}

		public String getDeltaMsStr(final String pLabel) {
			// Integer division truncates: 2,500,000 ns elapsed reads as 2 ms. start and stop must
			// both run first, or an unset field counts as 0.
			return pLabel + ": " + (stopNs - startNs) / 1000000 + " ms";
		}
	}

	public static final Chrono chrono = new Chrono();

	private LogSettings() {
	}

	public static void printLn(final String pMessage) {
		System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + pMessage);
	}
}
