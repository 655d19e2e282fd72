/*
 * Wraps one client graphic object as the first child of a container, so drawing and events reach
 * it through the container's routing. Menu queries merge the keys and actions gathered from the
 * children with those of the added contributors held in a MenuManager. The opacity flag of the
 * children's result is kept.
 */
package fr.pelnenia.civavisu.core.graph;

import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.contrib.menu.IMenuContributor;
import fr.pelnenia.xtools.contrib.menu.MenuManager;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Graphic object standing for a client graphic object: it draws it and passes it the events. Menu contributors can
 * be added to the menus of the client.
 */
public abstract class AGrObjProxy<T extends GrObj> extends GrObjContainer {

	private final T client;
	private final MenuManager<MouseEvent> menuContributors = new MenuManager<MouseEvent>();

	protected AGrObjProxy(T client) {
		this.client = client;
		// No notification is sent, since a new proxy has no owner yet.
		addGraphic(client, false);
	}

	public T getClient() {
		return client;
	}

	public void addMenuContributor(IMenuContributor<MouseEvent> contributor) {
		menuContributors.addChild(contributor);
	}

	@Override
	public String[] getMenuKeys() {
		// A LinkedHashSet drops keys that both sources share and keeps the children's keys first.
		final Set<String> keys = new LinkedHashSet<String>(Arrays.asList(super.getMenuKeys()));
		Collections.addAll(keys, menuContributors.getMenuKeys());
		return keys.toArray(new String[keys.size()]);
	}

	@Override
	public MenuActionsStatus getMenuActions(String menuKey, MouseEvent evt) {
		final MenuActionsStatus status = super.getMenuActions(menuKey, evt);
		final List<IMenuAction> actions = new ArrayList<IMenuAction>(Arrays.asList(status.actions));
		Collections.addAll(actions, menuContributors.getMenuActions(menuKey, evt));
		return new MenuActionsStatus(actions.toArray(new IMenuAction[actions.size()]), status.opaque);
	}
}
