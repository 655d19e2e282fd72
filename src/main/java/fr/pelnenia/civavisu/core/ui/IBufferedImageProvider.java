package fr.pelnenia.civavisu.core.ui;

import java.awt.image.BufferedImage;

/**
 * A component that can give a snapshot of itself.
 */
public interface IBufferedImageProvider {

	/**
	 * Image of the component, used as its snapshot.
	 */
	BufferedImage getBufferedImage();
}
