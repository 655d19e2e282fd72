/*
 * Lists menu keys and gives the actions of one key's menu for a target view.
 */
package fr.pelnenia.v3d.base.services;

import fr.pelnenia.v3d.base.actions.menus.IMenuActionDestinationView;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;

public interface IMenuActionProvider {
	String[] getMenuKeys();

	IMenuAction[] getMenuActions(String menuKey, IMenuActionDestinationView viewWhereActionIsPushed);
}
