package fr.pelnenia.impact.model.data;

/**
 * Modèle d'une rafale, en lecture.
 */
public interface IImmutableModelImpact {
	int getIdBrinRafale();
}
