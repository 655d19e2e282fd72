/*
 * Immutable snapshot of a render: display width and height, the camera model, and whether the
 * render window is initialized. equals and hashCode cover all four fields, so a change in size
 * alone, or in initialization alone, gives an unequal model.
 */
package fr.pelnenia.v3d.data.renderer;

import fr.pelnenia.v3d.data.camera.CameraModel;

import java.util.Objects;

/**
 * Etat immuable d'un rendu : taille de l'affichage, camera et initialisation de la fenetre de rendu.
 */
public final class RendererModel {
	private final int width;
	private final int height;
	private final CameraModel camera;
	private final boolean renderWindowInitialized;

	public RendererModel( final int width, final int height, final CameraModel camera, final boolean renderWindowInitialized ) {
		this.width = width;
		this.height = height;
		this.camera = camera;
		this.renderWindowInitialized = renderWindowInitialized;
	}

	public CameraModel getCamera() {
		return camera;
	}

	@Override
	public boolean equals( final Object obj ) {
		if ( !( obj instanceof RendererModel ) ) {
			return false;
		}
		final RendererModel m = (RendererModel) obj;
		// The camera is compared with Objects.equals, so two models that both have a null camera
		// can still be equal.
		return width == m.width && height == m.height && Objects.equals( camera, m.camera ) && renderWindowInitialized == m.renderWindowInitialized;
	}

	@Override
	public int hashCode() {
		return Objects.hash( width, height, camera, renderWindowInitialized );
	}
}
