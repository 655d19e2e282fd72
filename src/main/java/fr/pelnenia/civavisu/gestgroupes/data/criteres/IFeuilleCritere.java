package fr.pelnenia.civavisu.gestgroupes.data.criteres;

/**
 * Critere terminal de regroupement.
 */
public interface IFeuilleCritere extends INoeudCritere {
}
