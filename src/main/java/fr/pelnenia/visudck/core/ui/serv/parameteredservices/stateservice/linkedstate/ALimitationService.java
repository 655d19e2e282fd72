package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

import fr.pelnenia.civavisu.core.ui.LimitZoomManager;

/**
 * Service of the zoom limits shared by the views: back to the whole data, and zoom synchronised with the other views
 * or free.
 */
public abstract class ALimitationService {

	public ALimitationService(LimitZoomManager zoomManager) {
	}

	public abstract void resetZoom();

	public abstract void setSynchronize(boolean synchronize);

	public abstract boolean isSynchronized();
}
