package fr.pelnenia.impact.application;

public interface ICaptureMonitoring {
	/** Inscrit dans le journal la mémoire et la cadence firmware, selon les réglages. */
	void log();
}
