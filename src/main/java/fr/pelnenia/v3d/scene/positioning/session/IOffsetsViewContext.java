package fr.pelnenia.v3d.scene.positioning.session;

import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Decalages de positionnement d'une scene 3D : les decalages de controle cartesiens (x, y, z).
 */
public interface IOffsetsViewContext {

	IROValueNode<double[]> getCartesianOffsetsNode();
}
