package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.v3d.scene.positioning.session.IOffsetsViewContext;

/**
 * Decalages de controle du modele de la source d'un contexte de vue.
 */
public class OffsetsViewContext implements IOffsetsViewContext {

	public OffsetsViewContext(ARootIbstViewContext viewContext) {
	}
}
