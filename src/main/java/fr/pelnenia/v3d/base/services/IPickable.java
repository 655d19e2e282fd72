package fr.pelnenia.v3d.base.services;

import fr.pelnenia.v3d.base.interaction.IInteractionManager;

/**
 * Ce qu'offre un objet pique : sa mise en evidence, ses menus et son interaction.
 */
public interface IPickable {
	/**
	 * Each getter gives one of the services of the picked object.
	 */
	IHighlightable getHighlightable();

	IMenuActionProvider getMenuActionProvider();

	IInteractionManager getInteractionManager();
}
