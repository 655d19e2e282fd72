package fr.pelnenia.v3d.base.objects;

import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Noeuds du contexte de la vue qu'un objet 3D peut ecouter.
 */
public enum EContextSource {
	CurrentInteractiveObject;

	public IValueNode<?> getNode(final IV3DViewContext ctx) {
		return ctx.getCurrentInteractiveObjectNode();
	}
}
