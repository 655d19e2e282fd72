package fr.pelnenia.impact.uimodel;

/**
 * Axe d'une trajectoire d'acquisition.
 */
public abstract class TrajectoryAxis {
}
