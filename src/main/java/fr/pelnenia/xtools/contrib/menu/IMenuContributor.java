package fr.pelnenia.xtools.contrib.menu;

/**
 * Gives, for each menu key (a section of the menu), the actions to show for a context.
 */
public interface IMenuContributor<E> {

	String[] getMenuKeys();

	IMenuAction[] getMenuActions( String menuKey, E context );
}
