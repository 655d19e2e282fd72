package fr.pelnenia.xtools.contrib.menu;

import javax.swing.JMenuItem;

/**
 * Action shown as an item of a context menu.
 */
public interface IMenuAction {

	JMenuItem getMenuItem();
}
