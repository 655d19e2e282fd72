package fr.pelnenia.civavisu.core.ui.ctbl;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap.RampShape;
import fr.pelnenia.civavisu.core.graph.ctbl.TestRampColorMapNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Runs under Xvfb. */
public class ColTblViewTest {

	private static int grey(BufferedImage im, int y) {
		return new Color(im.getRGB(20, y)).getRed();
	}

	/** The bar shows the ramp (max at the top); dragging the max cursor sets the ramp's max. */
	@Test
	public void showsRampAndDragsMax() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			TestRampColorMapNode node = new TestRampColorMapNode(new Interval(0, 100), new Interval(20, 80), RampShape.SYMETRIC);
			ColTblView view = new ColTblView(node, null);
			view.setSize(40, 200);
			BufferedImage im = view.getBufferedImage();
			assertEquals(255, grey(im, 10));
			assertEquals(128, grey(im, 100), 3);
			assertEquals(0, grey(im, 190));

			for (int[] p : new int[][] { { MouseEvent.MOUSE_PRESSED, 40 }, { MouseEvent.MOUSE_DRAGGED, 80 }, { MouseEvent.MOUSE_RELEASED, 80 } }) {
				view.dispatchEvent(new MouseEvent(view, p[0], 0, 0, 20, p[1], 1, false, MouseEvent.BUTTON1));
			}
			assertEquals(60, node.getRampNode().getMaxNode().getValue(), 1e-9);
			assertEquals(new Interval(20, 60), node.getValue().getRamp());
			assertEquals(255, grey(view.getBufferedImage(), 60));
		});
	}
}
