package fr.pelnenia.v3d.basevtk.panel;

import fr.pelnenia.math.geom3d.Point3D;

/**
 * Resultat du picking d'une source : le point 3D touche et sa distance a la camera.
 */
public class ResultatPickingVTK<S extends ISourcePickingVTK>
	{
	private final S source;
	private final double distanceCamera;
	private final Point3D point;

	public ResultatPickingVTK(S source, double distanceCamera, Point3D point)
		{
		this.source = source;
		this.distanceCamera = distanceCamera;
		this.point = point;
		}

	public S getSource()
		{
		return source;
		}

	public double getDistanceCamera()
		{
		return distanceCamera;
		}

	public Point3D getPoint()
		{
		return point;
		}
	}
