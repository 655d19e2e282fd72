package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

import fr.pelnenia.visudck.core.data.CursorStateNode;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;

/**
 * Service choosing the number of cursors of a view, linked to its cursor state node.
 */
public abstract class ACursorService {

	private final CursorStateNode stateNode;

	public ACursorService(CursorStateNode stateNode) {
		this.stateNode = stateNode;
	}

	public void setState(CursorState state) {
		stateNode.setValue(state);
	}
}
