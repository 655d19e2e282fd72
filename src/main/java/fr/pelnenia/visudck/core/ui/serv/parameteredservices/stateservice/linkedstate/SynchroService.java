package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

import fr.pelnenia.civavisu.core.ui.LimitZoomManager;

/**
 * Toggle of the zoom synchronisation of a view with the shared limits, offered to the application by the view.
 */
public class SynchroService {

	public SynchroService(ALimitationService limitationService, LimitZoomManager zoomManager) {
	}
}
