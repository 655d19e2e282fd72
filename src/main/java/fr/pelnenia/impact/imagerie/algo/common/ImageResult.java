package fr.pelnenia.impact.imagerie.algo.common;

import java.awt.image.BufferedImage;

/**
 * Image calculée par un algorithme d'imagerie.
 */
public class ImageResult {
	private BufferedImage image;

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(final BufferedImage pImage) {
		image = pImage;
	}
}
