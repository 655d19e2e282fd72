package fr.pelnenia.visudck.core.data;

import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Connection state of a view.
 */
public class ConnectionStateNode extends ValueNode<EConnectionState> {

	public ConnectionStateNode(EConnectionState state) {
		super(state);
	}
}
