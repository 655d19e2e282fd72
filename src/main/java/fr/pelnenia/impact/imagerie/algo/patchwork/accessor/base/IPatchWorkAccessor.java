package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base;

/**
 * Accès aux données d'une image en mosaïque.
 */
public interface IPatchWorkAccessor {
}
