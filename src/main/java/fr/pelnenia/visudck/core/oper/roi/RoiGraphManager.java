package fr.pelnenia.visudck.core.oper.roi;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.civavisu.core.util.contrib.graph.GraphManager;

/**
 * Gestionnaire des objets graphiques des ROI (de contexte C) des vues parametrees par P.
 */
public class RoiGraphManager<P, C> extends GraphManager<P> {

	public RoiGraphManager(Contributor contributor) {
		super(contributor);
	}
}
