package fr.pelnenia.impact.imagerie.algo.common;

/**
 * Image calculée par un algorithme d'imagerie.
 */
public class ImageResult {
}
