package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

import fr.pelnenia.civavisu.core.ui.StdZoomManager;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Service of the isometric (orthonormal) display of a view.
 */
public abstract class AVueOrthoService {

	private final IROValueNode<?> stateNode;

	/** @param isometricNode the node of the isometric state of the view */
	public AVueOrthoService(IROValueNode<Boolean> isometricNode) {
		this.stateNode = isometricNode;
	}

	/** @param zoomManager the zoom manager made isometric */
	public AVueOrthoService(StdZoomManager zoomManager) {
		this.stateNode = zoomManager;
	}

	/** @return the node changing with the state */
	public IROValueNode<?> getStateNode() {
		return stateNode;
	}

	public abstract boolean isOrtho();

	public abstract void setOrtho(boolean ortho);
}
