/*
 * Checks the coordinate context that StdZoomManager computes for a panel size. In plain mode the
 * zoom is clipped to the external bounds and stretched over the panel, and undo returns to the
 * external bounds. In isometric mode one user unit spans as many pixels in X as in Y. The manager
 * is changed in the EDT, and layout computes the context there too, with an identity transform and
 * null for the other two arguments.
 */
package fr.pelnenia.civavisu.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.math.IntDimension;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class StdZoomManagerTest {

	private static CoordContext layout(final StdZoomManager mgr, IntDimension dim) throws Exception {
		final CoordContext[] res = new CoordContext[1];
		// The context is computed in the EDT and handed out through the array.
		SwingUtilities.invokeAndWait(() -> res[0] = mgr.getValue().computeCoordContext(dim, null, new AffineTransform(), null));
		return res[0];
	}

	private static Point2D toDraw(CoordContext c, double x, double y) {
		return c.getUser2DrawTransform().transform(new Point2D.Double(x, y), null);
	}

	/** Plain: the zoom, aligned on and clipped to the extent, fills the panel; undo goes back to the extent. */
	@Test
	public void plainZoomFillsPanel() throws Exception {
		final StdZoomManager mgr = new StdZoomManager();
		SwingUtilities.invokeAndWait(() -> {
			// The extent is X 0..200, with Y given from 100 down to 0.
			mgr.setExternalUserBounds(new RectangularArea(0, 100, 200, 0));
			// X 150..250 is clipped to 150..200, and Y 20..60 comes back as 60 down to 20,
			// following the extent's direction.
			mgr.setZoomedUserBounds(new RectangularArea(150, 20, 250, 60));
		});
		CoordContext c = layout(mgr, new IntDimension(100, 50));
		assertEquals(new RectangularArea(150, 60, 200, 20), c.getUserBounds());
		// The corner (200, 20) lands on the panel's far corner (100, 50), so the clipped zoom
		// fills the panel.
		assertEquals(new Point2D.Double(100, 50), toDraw(c, 200, 20));
		SwingUtilities.invokeAndWait(mgr::undo);
		assertEquals(new RectangularArea(0, 100, 200, 0), layout(mgr, new IntDimension(100, 50)).getUserBounds());
		// A panel of zero width gives no context.
		assertNull(layout(mgr, new IntDimension(0, 50)));
	}

	/** Isometric: one user unit is as long in X as in Y, the short axis enlarged around its centre. */
	@Test
	public void isometricEqualisesUnits() throws Exception {
		final StdZoomManager mgr = new StdZoomManager();
		SwingUtilities.invokeAndWait(() -> {
			mgr.setExternalUserBounds(new RectangularArea(0, 0, 100, 100));
			mgr.setZoomedUserBounds(new RectangularArea(0, 40, 100, 60));
			mgr.setIsometric(true);
		});
		// On a 200 by 100 panel, X 0..100 gives 2 pixels per unit, so Y needs 50 units: 25..75
		// around centre 50, widened from the zoom's 40..60.
		CoordContext c = layout(mgr, new IntDimension(200, 100));
		assertEquals(100, c.getXmax() - c.getXmin(), 1e-9);
		assertEquals(50, c.getYmax() - c.getYmin(), 1e-9);
		assertEquals(25, c.getYmin(), 1e-9);
		Point2D o = toDraw(c, 0, 25), px = toDraw(c, 1, 25), py = toDraw(c, 0, 26);
		assertEquals(px.distance(o), py.distance(o), 1e-9);
	}
}
