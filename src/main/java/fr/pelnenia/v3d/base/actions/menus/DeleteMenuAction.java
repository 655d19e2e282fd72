/*
 * Menu item whose action calls delete on the given object. Its label is read from the MenuLabels
 * messages under the key delete and shared by every instance.
 */
package fr.pelnenia.v3d.base.actions.menus;

import fr.pelnenia.v3d.base.services.IDeletable;
import fr.pelnenia.xtools.contrib.menu.ItemMenuAction;
import fr.pelnenia.xtools.util.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action de menu supprimant un objet.
 */
public class DeleteMenuAction extends ItemMenuAction {
	/**
	 * Static, so the label is looked up once when the class initializes, not for each action.
	 */
	private static final String deleteLabel = new Messages(DeleteMenuAction.class, "MenuLabels").getString("delete");

	public DeleteMenuAction(final IDeletable deletable) {
		super(new AbstractAction(deleteLabel) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent e) {
				deletable.delete();
			}
		});
	}
}
