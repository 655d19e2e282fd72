package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/** Modèle (assistant) dont on crée une application. */
public class WizardImpactDataFile extends File {
	private static final long serialVersionUID = 1L;

	public WizardImpactDataFile(final String pPath) {
		super(pPath);
	}
}
