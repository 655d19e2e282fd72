package fr.pelnenia.xtools.contrib.menu;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Menu action shown as a plain item running a Swing action.
 */
public class ItemMenuAction implements IMenuAction {

	private final Action action;

	public ItemMenuAction( Action action ) {
		this.action = action;
	}

	@Override
	public JMenuItem getMenuItem() {
		return new JMenuItem(action);
	}
}
