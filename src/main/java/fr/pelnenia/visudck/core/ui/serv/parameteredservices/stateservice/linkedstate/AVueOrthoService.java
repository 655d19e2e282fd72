/*
 * Abstract service for the isometric display of a view, built from either a read-only isometric
 * flag node or a zoom manager; subclasses report and set the state.
 */
package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

import fr.pelnenia.civavisu.core.ui.StdZoomManager;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Service of the isometric (orthonormal) display of a view.
 */
public abstract class AVueOrthoService {

	public AVueOrthoService(IROValueNode<Boolean> isometricNode) {
	}

	public AVueOrthoService(StdZoomManager zoomManager) {
	}

	public abstract boolean isOrtho();

	public abstract void setOrtho(boolean ortho);
}
