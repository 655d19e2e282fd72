package fr.pelnenia.civavisu.core.graph;

import fr.pelnenia.xtools.dn.AInstanceNode;

/**
 * Controleur graphique des vues de donnees.
 */
public final class GraphicController {

	private GraphicController() {
	}

	/** Noeud d'acces aux donnees d'une vue (cartes de donnees). */
	public abstract static class AAccessorNode<T> extends AInstanceNode<T> {
	}
}
