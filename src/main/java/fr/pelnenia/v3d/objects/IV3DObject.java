package fr.pelnenia.v3d.objects;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.controllers.IV3DController;
import fr.pelnenia.v3d.base.objects.EContextSource;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.services.ICloneable;
import fr.pelnenia.v3d.base.services.IHighlightable;
import fr.pelnenia.v3d.base.services.IMenuActionProvider;
import fr.pelnenia.v3d.base.services.IPickable;
import fr.pelnenia.v3d.base.services.IRepresentationModifiable;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.xtools.contrib.buttons.IButtonAction;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.dn.IValueNode;

import java.beans.PropertyChangeListener;

/**
 * Objet d'une scene 3D : un etat applicatif, des proprietes d'affichage et un proprietaire.
 */
public interface IV3DObject<S extends IV3DState, P extends IV3DProperties> extends IHighlightable, IMenuActionProvider, IRepresentationModifiable {

	/**
	 * Scene ou vue qui possede les objets. Elle recoit tous leurs evenements ("V3d_state_changed",
	 * "V3d_ajusting_changed", "V3d_active_changed", "V3d_remove_object", "V3d_add_frozen_object", et ceux des
	 * proprietes) ; ses listeners d'activation sont prevenus quand isActive change.
	 */
	interface Owner extends PropertyChangeListener {
		boolean isActive();

		void addActiveListener(PropertyChangeListener listener);

		void removeActiveListener(PropertyChangeListener listener);

		IV3DViewContext getContext();
	}

	String getName();

	boolean isAdjusting();

	void setAdjusting(boolean adjusting);

	void installe(IV3DViewContext ctx);

	void desinstalle(IV3DViewContext ctx);

	void releaseResources();

	String[] getButtonKeys();

	IButtonAction[] getButtonActions(String buttonsKey);

	IV3DController getController();

	IMenuAction createDeleteAction();

	/** Demande au proprietaire de retirer l'objet ("V3d_remove_object"). */
	void notifyRemoveObject();

	IPickable getDefaultPickable();

	void listenToContextSource(EContextSource contextSource);

	void listenToContextSource(EContextSource contextSource, boolean listen);

	IMenuAction createCuttingFrameMenuAction(String name, IValueNode<Repere3D> frameNode);

	IMenuAction createViewSecondaryFrameMenuAction(String name, IValueNode<Repere3D> frameNode);

	void addSecondaryFrameNodeFromRepere3DNode(IValueNode<Repere3D> frameNode);

	void removeSecondaryFrameNodeFromRepere3DNode(IValueNode<Repere3D> frameNode);

	IMenuAction createCopyAndFreezeAction(ICloneable cloneable, boolean enable);

	IMenuAction createCopyAndFreezeAction(ICloneable cloneable);
}
