package fr.pelnenia.v3d.basevtk.panel;

import fr.pelnenia.math.geom3d.Direction3D;

/**
 * Orientation de la camera : direction de visee et direction du haut.
 */
public class V3DCameraOrientation
	{

	public V3DCameraOrientation(Direction3D viewPlane, Direction3D viewUp)
		{
		}
	}
