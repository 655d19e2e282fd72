/*
 * State node that stores the state as its own value. getState, setState and setAdjusting forward
 * straight to getValue, setValue and changeAjusting inherited from ValueNode.
 */
package fr.pelnenia.v3d.base.states;

import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Noeud d'etat tenant sa valeur.
 */
public class V3DStateValueNode<S extends IV3DState> extends ValueNode<S> implements IV3DStateNode<S> {
	public V3DStateValueNode(final S state) {
		super(state);
	}

	@Override
	public S getState() {
		return getValue();
	}

	@Override
	public void setState(final S state) {
		setValue(state);
	}

	@Override
	public void setAdjusting(final boolean adjusting) {
		changeAjusting(adjusting);
	}
}
