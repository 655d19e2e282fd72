/*
 * Two LimitZoomManagers share one node of integer-keyed intervals, and both have 6 among their
 * constructor arguments. A zoom in one moves the matching axis of the other, and undo in one also
 * resets that shared axis in the other. Runs in the EDT.
 */
package fr.pelnenia.civavisu.core.ui;

import static org.junit.Assert.*;

import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class LimitZoomManagerTest {

	@Test
	public void viewsSharingAQuantityZoomTogetherAndUndoTheirOwn() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final ValueNode<Map<Integer, Interval>> limits = new ValueNode<Map<Integer, Interval>>();
			final LimitZoomManager cscan = new LimitZoomManager(limits, 7, 6);
			final LimitZoomManager bscan = new LimitZoomManager(limits, 6, 10);
			cscan.setExternalUserBounds(new RectangularArea(0, 0, 10, 10));
			bscan.setExternalUserBounds(new RectangularArea(0, 20, 10, 14));
			cscan.setZoomedUserBounds(new RectangularArea(2, 3, 4, 5));
			// cscan's Y range 3..5 reappears as bscan's X range, while bscan's Y keeps its full
			// 20..14 extent.
			assertEquals(new RectangularArea(3, 20, 5, 14), bscan.getZoomedUserBounds());
			bscan.setZoomedUserBounds(new RectangularArea(3, 18, 5, 16));
			// bscan's undo returns it to its extent. The shared axis goes back to 0..10 in cscan,
			// while cscan's own X zoom 2..4 stays.
			bscan.undo();
			assertEquals(new RectangularArea(2, 0, 4, 10), cscan.getZoomedUserBounds());
			assertEquals(new RectangularArea(0, 20, 10, 14), bscan.getZoomedUserBounds());
		});
	}
}
