package fr.pelnenia.v3d.base.objects;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.contrib.menu.ItemMenuAction;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Reperes secondaires d'un objet : menus qui en font le repere de coupe ou le repere secondaire affiche.
 */
public class V3DSecondaryFrameSupport {
	private IV3DViewContext context;

	public void setContext(final IV3DViewContext context) {
		this.context = context;
	}

	public void addSecondaryFrameNodeFromRepere3DNode(final IValueNode<Repere3D> frameNode) {
	}

	public void removeSecondaryFrameNodeFromRepere3DNode(final IValueNode<Repere3D> frameNode) {
	}

	public IMenuAction createCuttingFrameMenuAction(final String name, final IValueNode<Repere3D> frameNode) {
		return new FrameAction(name, frameNode, true);
	}

	public IMenuAction createViewSecondaryFrameMenuAction(final String name, final IValueNode<Repere3D> frameNode) {
		return new FrameAction(name, frameNode, false);
	}

	/** Copie la valeur du repere dans le repere de coupe ou le repere affiche du contexte ; sans contexte, inactive. */
	private class FrameAction extends ItemMenuAction {
		FrameAction(final String name, final IValueNode<Repere3D> frameNode, final boolean cutting) {
			super(new AbstractAction(name) {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isEnabled() {
					return context != null;
				}

				public void actionPerformed(final ActionEvent e) {
					(cutting ? context.getCuttingFrameNode() : context.getViewSecondaryFrameNode()).setValue(frameNode.getValue());
				}
			});
		}
	}
}
