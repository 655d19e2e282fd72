package fr.pelnenia.v3d.data.camera;

import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Noeud de la camera. Les modifications faites entre pushCameraTransaction et popCameraTransaction
 * ne sont traitees par les listeners qu'une fois, a la fermeture de la transaction.
 */
public interface ICameraModelNode extends IValueNode<CameraModel> {
	void setPosition( Point3D position );

	void setFocalPoint( Point3D focalPoint );

	void setViewUp( Direction3D viewUp );

	/** Rend la direction du haut orthogonale a la direction de visee. */
	void orthogonalizeViewUp();

	void pushCameraTransaction();

	void popCameraTransaction();
}
