package fr.pelnenia.civavisu.us.ibst.ui;

import fr.pelnenia.civavisu.base.ui.IAscanFscanContext;
import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContext;

/**
 * Contexte A-scan / F-scan d'un contexte de vue IBST : le signal somme du tir sous les curseurs.
 */
public class AFScanIbstSessionViewContext implements IAscanFscanContext {

	public AFScanIbstSessionViewContext(AIbstViewContext viewContext) {
	}
}
