/*
 * Holds the context-menu contributors of one ROI as an unmodifiable list. Each addition replaces
 * that list with a new one, and getMenus builds a menu from it.
 */
package fr.pelnenia.visudck.core.graph.roi;

import fr.pelnenia.xtools.contrib.menu.IMenuContributor;
import fr.pelnenia.xtools.contrib.menu.MenuManager;
import fr.pelnenia.xtools.dn.ValueNode;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Node of the contributors to the context menu of a ROI.
 */
public class MenuContributorNode extends ValueNode<List<IMenuContributor<MouseEvent>>> {

	public MenuContributorNode() {
		// Starts empty, so getMenus returns a menu with no child until a contributor is added.
		super(Collections.<IMenuContributor<MouseEvent>> emptyList());
	}

	public void addMenuContributor(IMenuContributor<MouseEvent> contributor) {
		// The held list is copied instead of changed, so setValue gets a new value and earlier
		// lists stay as they were; duplicates are kept.
		final List<IMenuContributor<MouseEvent>> list = new ArrayList<IMenuContributor<MouseEvent>>(getValue());
		list.add(contributor);
		setValue(Collections.unmodifiableList(list));
	}

	/**
	 * @return the menus of all the contributors.
	 */
	public MenuManager<MouseEvent> getMenus() {
		final MenuManager<MouseEvent> menus = new MenuManager<MouseEvent>();
		// Contributors are added in the order they were registered.
		for (IMenuContributor<MouseEvent> contributor : getValue()) {
			menus.addChild(contributor);
		}
		return menus;
	}
}
