package fr.pelnenia.civavisu.core.util.contrib.graph;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;

/**
 * Gestionnaire des objets graphiques contribues aux vues parametrees par P.
 */
public class GraphManager<P> {
	private final Contributor contributor;

	public GraphManager(Contributor contributor) {
		this.contributor = contributor;
	}

	public Contributor getContributor() {
		return contributor;
	}
}
