package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.xtools.contrib.menu.AMenuContributor;

import java.awt.event.MouseEvent;

/**
 * Builds the menu contributor of a view for a menu.
 */
public interface IMenuContributorFactory {

	/**
	 * @param view the view the menu is shown on.
	 * @param menuKey the key of the menu.
	 * @param key the key of the action the menu is for.
	 */
	AMenuContributor<MouseEvent> getMenuContributor(ACvMultiViewControl2D<?, ?, ?> view, String menuKey, String key);
}
