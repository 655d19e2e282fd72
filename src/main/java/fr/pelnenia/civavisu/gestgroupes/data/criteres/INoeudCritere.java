package fr.pelnenia.civavisu.gestgroupes.data.criteres;

/**
 * Noeud de l'arbre des criteres de regroupement.
 */
public interface INoeudCritere {
}
