/*
 * Immutable snapshot of a parallel-projection camera: position, focal point, view-up direction and
 * parallel scale. equals and hashCode both cover all four fields, so two models built from the
 * same values are interchangeable as keys.
 */
package fr.pelnenia.v3d.data.camera;

import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Point3D;

import java.util.Objects;

/**
 * Etat immuable d'une camera a projection parallele.
 */
public final class CameraModel {
	private final Point3D position;
	private final Point3D focalPoint;
	private final Direction3D viewUp;
	private final double parallelScale;

	public CameraModel( final Point3D position, final Point3D focalPoint, final Direction3D viewUp, final double parallelScale ) {
		this.position = position;
		this.focalPoint = focalPoint;
		this.viewUp = viewUp;
		this.parallelScale = parallelScale;
	}

	public Point3D getPosition() {
		return position;
	}

	public Point3D getFocalPoint() {
		return focalPoint;
	}

	public Direction3D getViewUp() {
		return viewUp;
	}

	/** Demi-hauteur de la vue, en unites du monde. */
	public double getParallelScale() {
		return parallelScale;
	}

	@Override
	public boolean equals( final Object obj ) {
		if ( !( obj instanceof CameraModel ) ) {
			return false;
		}
		final CameraModel m = (CameraModel) obj;
		// Points and direction compare through their own equals. The scale must match exactly with
		// no tolerance, so 1.0 and 1.0000001 make unequal models.
		return position.equals( m.position ) && focalPoint.equals( m.focalPoint ) && viewUp.equals( m.viewUp ) && parallelScale == m.parallelScale;
	}

	@Override
	public int hashCode() {
		return Objects.hash( position, focalPoint, viewUp, parallelScale );
	}
}
