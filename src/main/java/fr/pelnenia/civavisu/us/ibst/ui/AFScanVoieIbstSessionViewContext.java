package fr.pelnenia.civavisu.us.ibst.ui;

import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContext;

/**
 * Contexte A-scan / F-scan de la voie sous les curseurs.
 */
public class AFScanVoieIbstSessionViewContext extends AFScanIbstSessionViewContext {

	public AFScanVoieIbstSessionViewContext(AIbstViewContext viewContext) {
		super(viewContext);
	}
}
