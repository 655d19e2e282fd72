/*
 * Merges child contributors into one: keys come from every child in insertion order with
 * duplicates dropped, and the actions for a key are concatenated from each child that lists that
 * key, so a child's actions appear only under keys it declares.
 */
package fr.pelnenia.xtools.contrib.menu;

import fr.pelnenia.xtools.util.ArraysUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Contributor merging the keys and actions of its children, in the order they were added.
 */
public class MenuManager<E> extends AMenuContributor<E> {

	private final List<IMenuContributor<E>> children = new ArrayList<IMenuContributor<E>>();

	public void addChild( IMenuContributor<E> child ) {
		// Null and already-added children are ignored, so each child contributes once.
		if( child != null && !children.contains(child) ) children.add(child);
	}

	public void removeChild( IMenuContributor<E> child ) {
		children.remove(child);
	}

	@Override
	public String[] getMenuKeys() {
		Set<String> keys = new LinkedHashSet<String>();
		for( IMenuContributor<E> c : children ) {
			String[] k = c.getMenuKeys();
			if( k != null ) for( String s : k ) keys.add(s);
		}
		return keys.toArray(new String[keys.size()]);
	}

	@Override
	public IMenuAction[] getMenuActions( String menuKey, E context ) {
		List<IMenuAction> actions = new ArrayList<IMenuAction>();
		for( IMenuContributor<E> c : children ) {
			// The child's keys are asked for again on each call, and a child returning null keys
			// is skipped.
			if( ArraysUtil.contains(c.getMenuKeys(), menuKey) ) {
				IMenuAction[] a = c.getMenuActions(menuKey, context);
				if( a != null ) for( IMenuAction m : a ) actions.add(m);
			}
		}
		return actions.toArray(new IMenuAction[actions.size()]);
	}
}
