package fr.pelnenia.v3d.data.renderer;

import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.v3d.data.camera.ICameraModelNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Noeud du rendu d'une vue 3D : suit la camera et la taille de l'affichage.
 */
public interface IRendererModelNode extends IValueNode<RendererModel> {
	ICameraModelNode getCameraModelNode();

	/** Coordonnees ecran d'un point 3D de la scene. */
	Point3D computeWorldToDisplay( Point3D point );
}
