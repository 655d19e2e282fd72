package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

import fr.pelnenia.civavisu.core.ui.LimitZoomManager;

/**
 * Toggle of the zoom synchronisation of a view with the shared limits.
 */
public class SynchroService {

	private final ALimitationService limitationService;
	private final LimitZoomManager zoomManager;

	public SynchroService(ALimitationService limitationService, LimitZoomManager zoomManager) {
		this.limitationService = limitationService;
		this.zoomManager = zoomManager;
	}

	public boolean isSynchronized() {
		return limitationService.isSynchronized();
	}

	public void setSynchronized(boolean synchronize) {
		limitationService.setSynchronize(synchronize);
	}

}
