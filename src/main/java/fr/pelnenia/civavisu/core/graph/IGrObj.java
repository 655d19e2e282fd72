package fr.pelnenia.civavisu.core.graph;

/**
 * Objet graphique rattaché à un propriétaire.
 */
public interface IGrObj {

	GrObj.Owner getOwner();
}
