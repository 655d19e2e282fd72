package fr.pelnenia.impact.imagerie.algo.progressive.accessor;

/**
 * Accès aux données d'un scan construit au fil de l'acquisition.
 */
public interface IProgressiveScanAccessor {
}
