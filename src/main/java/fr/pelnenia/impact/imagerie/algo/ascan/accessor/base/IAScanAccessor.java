package fr.pelnenia.impact.imagerie.algo.ascan.accessor.base;

/**
 * Accès aux données d'un A-scan.
 */
public interface IAScanAccessor {
}
