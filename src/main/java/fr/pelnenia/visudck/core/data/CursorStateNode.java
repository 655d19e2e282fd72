package fr.pelnenia.visudck.core.data;

import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Node of the number of cursors shown on a view.
 */
public class CursorStateNode extends ValueNode<CursorState> {

	public CursorStateNode(CursorState state) {
		super(state);
	}
}
