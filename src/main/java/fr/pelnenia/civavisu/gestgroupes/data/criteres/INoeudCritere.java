package fr.pelnenia.civavisu.gestgroupes.data.criteres;

import java.util.List;

/**
 * Noeud de l'arbre des criteres de regroupement.
 */
public interface INoeudCritere {

	String getName();

	List<INoeudCritere> getChildren();
}
