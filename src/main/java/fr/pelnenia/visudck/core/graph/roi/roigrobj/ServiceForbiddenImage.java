package fr.pelnenia.visudck.core.graph.roi.roigrobj;

import fr.pelnenia.civavisu.core.graph.CoordContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Image drawn over a view where a service is refused: a red "no entry" sign in the middle of the drawing area.
 */
public final class ServiceForbiddenImage {

	private static final Color VEIL = new Color(128, 128, 128, 96);

	private ServiceForbiddenImage() {
	}

	/**
	 * @param context the coordinate context of the view: the image covers its drawing area.
	 * @param veiled if the whole area is also greyed.
	 */
	public static BufferedImage createServiceForbiddenImage(CoordContext context, boolean veiled) {
		final int width = Math.max(1, (int) context.getDrawWidth());
		final int height = Math.max(1, (int) context.getDrawHeight());
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (veiled) {
				g.setColor(VEIL);
				g.fillRect(0, 0, width, height);
			}
			final int diameter = Math.max(8, Math.min(width, height) / 4);
			final int x = (width - diameter) / 2;
			final int y = (height - diameter) / 2;
			g.setColor(new Color(255, 255, 255, 200));
			g.fillOval(x, y, diameter, diameter);
			g.setColor(Color.RED);
			g.setStroke(new BasicStroke(Math.max(2f, diameter / 8f)));
			g.drawOval(x, y, diameter, diameter);
			final double r = diameter / 2. / Math.sqrt(2);
			final double cx = x + diameter / 2.;
			final double cy = y + diameter / 2.;
			g.drawLine((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
		} finally {
			g.dispose();
		}
		return image;
	}
}
