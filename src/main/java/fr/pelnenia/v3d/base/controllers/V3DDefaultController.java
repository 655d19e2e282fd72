package fr.pelnenia.v3d.base.controllers;

import fr.pelnenia.v3d.base.interaction.IInteractionManager;

/**
 * Controleur par defaut : l'objet n'a pas d'interaction a la souris.
 */
public class V3DDefaultController implements IV3DController {
	@Override
	public IInteractionManager getInteractionManager() {
		return null;
	}
}
