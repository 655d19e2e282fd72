/*
 * A File subtype that marks a path as an application data file; it adds nothing else.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/** Fichier d'application Capture (ses réglages). */
public class ApplicationImpactDataFile extends File {
	private static final long serialVersionUID = 1L;

	public ApplicationImpactDataFile(final String pPath) {
		super(pPath);
	}
}
