package fr.pelnenia.visudck.us.ibst.session;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContext;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Context of a view disconnected from the shared context: the same source, with cursors of its own that start where
 * the shared ones were.
 */
public class DisconnectedViewContext extends IbstSessionViewContext {

	private DisconnectedViewContext(IIbstViewContext context) {
		super(context.getSourceNode(), null, context.getChannelsViewContext(), false);
	}

	public static DisconnectedViewContext build(IIbstViewContext context) {
		final DisconnectedViewContext local = new DisconnectedViewContext(context);
		final IIntegerNode[] from = context.getCurseurs(), to = local.getCurseurs();
		for (int i = 0; i < Math.min(from.length, to.length); i++) {
			if (from[i] != null && to[i] != null && from[i].getValue() != null) {
				to[i].setValue(from[i].getValue());
			}
		}
		return local;
	}
}
