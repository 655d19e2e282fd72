package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

import fr.pelnenia.visudck.core.data.ConnectionStateNode;
import fr.pelnenia.visudck.core.data.EConnectionState;

/**
 * Service disconnecting a view from its live source (the view keeps a frozen copy) and connecting it back.
 */
public abstract class ADecrochageService {

	private final ConnectionStateNode stateNode;

	public ADecrochageService(ConnectionStateNode stateNode) {
		this.stateNode = stateNode;
	}

	public abstract boolean isDeconnectSourceAvailable();

	public EConnectionState getState() {
		return stateNode.getValue();
	}

	public void setState(EConnectionState state) {
		if (state == EConnectionState.CONNECTED || isDeconnectSourceAvailable()) {
			stateNode.setValue(state);
		}
	}
}
