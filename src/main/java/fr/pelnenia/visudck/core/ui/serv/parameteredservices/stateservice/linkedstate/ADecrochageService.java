package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

import fr.pelnenia.visudck.core.data.ConnectionStateNode;

/**
 * Service of the disconnection of a view from its live source (the view keeps a frozen copy), given the node of
 * its connection state; the view tells whether it can be disconnected.
 */
public abstract class ADecrochageService {

	public ADecrochageService(ConnectionStateNode stateNode) {
	}

	public abstract boolean isDeconnectSourceAvailable();
}
