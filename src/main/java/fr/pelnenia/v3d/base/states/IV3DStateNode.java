package fr.pelnenia.v3d.base.states;

import fr.pelnenia.xtools.dn.IDataNode;

/**
 * Noeud portant l'etat applicatif d'un objet 3D.
 */
public interface IV3DStateNode<S extends IV3DState> extends IDataNode {
	S getState();

	void setState(S state);

	void setAdjusting(boolean adjusting);

	void close();
}
