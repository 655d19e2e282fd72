package fr.pelnenia.impact.util;

import java.io.IOException;

/**
 * Reconnaît une erreur d'écriture due à un disque plein.
 */
public final class FullDiskException {
	private FullDiskException() {
	}

	public static boolean match(final IOException pException) {
		final String lMessage = pException.getMessage();
		return lMessage != null && (lMessage.contains("No space left on device") || lMessage.contains("not enough space on the disk"));
	}
}
