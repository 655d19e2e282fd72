package fr.pelnenia.v3d.base.controllers;

import fr.pelnenia.v3d.base.interaction.IInteractionManager;

/**
 * Controleur d'un objet 3D.
 */
public interface IV3DController {
	/** @return le gestionnaire d'interaction, ou null si l'objet n'a pas d'interaction */
	IInteractionManager getInteractionManager();
}
