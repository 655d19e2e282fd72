package fr.pelnenia.xtools.contrib.menu;

/**
 * Base of the menu contributors.
 */
public abstract class AMenuContributor<E> implements IMenuContributor<E> {
}
