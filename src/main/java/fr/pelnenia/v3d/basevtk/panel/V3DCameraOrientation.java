package fr.pelnenia.v3d.basevtk.panel;

import fr.pelnenia.math.geom3d.Direction3D;

/**
 * Orientation de la camera : direction de visee et direction du haut.
 */
public class V3DCameraOrientation
	{
	private final Direction3D viewPlane;
	private final Direction3D viewUp;

	public V3DCameraOrientation(Direction3D viewPlane, Direction3D viewUp)
		{
		this.viewPlane = viewPlane;
		this.viewUp = viewUp;
		}

	public Direction3D getViewPlane()
		{
		return viewPlane;
		}

	public Direction3D getViewUp()
		{
		return viewUp;
		}
	}
