package fr.pelnenia.visudck.core.oper.roi.ui;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.civavisu.core.util.contrib.graph.GraphManager;

/**
 * Gestionnaire des editeurs de ROI des vues parametrees par P.
 */
public class RoiEditorManager<P> extends GraphManager<P> {

	public RoiEditorManager(Contributor contributor) {
		super(contributor);
	}
}
