/*
 * A File subtype that marks a path as an inspection data file; it adds nothing else.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/** Fichier d'inspection (acquisition ou analyse). */
public class InspectionImpactDataFile extends File {
	private static final long serialVersionUID = 1L;

	public InspectionImpactDataFile(final String pPath) {
		super(pPath);
	}
}
