package fr.pelnenia.impact.model.data;

import fr.pelnenia.impact.core.ModelMode;

/**
 * Modèle d'une rafale, en lecture.
 */
public interface IImmutableModelImpact {
	ModelMode getModelMode();

	int getIdBrinRafale();
}
