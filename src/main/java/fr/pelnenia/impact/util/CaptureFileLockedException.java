package fr.pelnenia.impact.util;

import java.io.IOException;

/**
 * Le fichier est verrouillé par un autre processus.
 */
public class CaptureFileLockedException extends IOException {
	private static final long serialVersionUID = 1L;

	public CaptureFileLockedException(final String pMessage) {
		super(pMessage);
	}
}
