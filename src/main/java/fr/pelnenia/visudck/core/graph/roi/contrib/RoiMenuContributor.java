/*
 * Adds a "Delete" item for one ROI to the shared ROI menu. It also provides the helper that turns
 * a Runnable into a menu item, used by the other contributors of this package.
 */
package fr.pelnenia.visudck.core.graph.roi.contrib;

import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.xtools.contrib.menu.AMenuContributor;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.contrib.menu.ItemMenuAction;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;

/**
 * Menu of a ROI: delete it.
 */
public class RoiMenuContributor extends AMenuContributor<MouseEvent> {

	/**
	 * Shared key, so the items of all contributors using it go into the same menu.
	 */
	public static final String ROI_MENU = "ROI";

	private final IRoiNodeAccessor<? extends IRoiInstance> roi;

	public RoiMenuContributor(IRoiNodeAccessor<? extends IRoiInstance> roi) {
		this.roi = roi;
	}

	/** @return a menu item running the action. */
	static IMenuAction item(String name, final Runnable action) {
		// The Swing action calls the Runnable when the item is chosen; the ActionEvent is ignored.
		return new ItemMenuAction(new AbstractAction(name) {
			// AbstractAction is Serializable, hence the version field.
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				action.run();
			}
		});
	}

	@Override
	public String[] getMenuKeys() {
		return new String[] { ROI_MENU };
	}

	@Override
	public IMenuAction[] getMenuActions(String menuKey, MouseEvent context) {
		// The item calls the accessor's delete, which removes the ROI from its owner; any other
		// key gets an empty array.
		return ROI_MENU.equals(menuKey) ? new IMenuAction[] { item("Delete", roi::delete) } : new IMenuAction[0];
	}
}
