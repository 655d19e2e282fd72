package fr.pelnenia.civa.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Tools on buffered images.
 */
public final class BufferedImageTools {

	private BufferedImageTools() {
	}

	/**
	 * Puts two images side by side (<code>right</code> after <code>left</code>), top aligned, on a white background.
	 */
	public static BufferedImage aggregate(BufferedImage left, BufferedImage right) {
		final int width = left.getWidth() + right.getWidth();
		final int height = Math.max(left.getHeight(), right.getHeight());
		final BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = result.createGraphics();
		try {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);
			g.drawImage(left, 0, 0, null);
			g.drawImage(right, left.getWidth(), 0, null);
		} finally {
			g.dispose();
		}
		return result;
	}
}
