/*
 * Checks that RampColorMapProxyNode with no reference has a null value and a ramp max that cannot
 * be set. Once pointed at a colour map node, edits through the proxy's ramp nodes reach the
 * referenced map, and the proxy's value equals the map's value. Clearing the reference empties the
 * ramp nodes again. Everything runs in the EDT.
 */
package fr.pelnenia.civavisu.core.graph.ctbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import fr.pelnenia.xtools.geom.g1d.Interval;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class RampColorMapProxyNodeTest {

	/** The colour bar edits the ramp of the view's colour map through the proxy, which can change its reference. */
	@Test
	public void followsAndEditsItsReference() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final RampColorMapProxyNode proxy = new RampColorMapProxyNode();
			assertNull(proxy.getValue());
			assertFalse(proxy.getRampNode().getMaxNode().isSettable());
			final TestRampColorMapNode map = new TestRampColorMapNode(new Interval(0, 100), new Interval(10, 90), IRampColorMap.RampShape.LINEAR);
			proxy.setReferenceNode(map);
			proxy.getRampNode().getMaxNode().setValue(80.);
			// Setting max to 80 on the 10..90 ramp keeps the min at 10, which gives 10..80.
			assertEquals(new Interval(10, 80), map.getValue().getRamp());
			assertEquals(map.getValue(), proxy.getValue());
			assertEquals(10., proxy.getRampNode().getMinNode().getValue(), 0);
			proxy.setReferenceNode(null);
			assertNull(proxy.getRampNode().getMinNode().getValue());
		});
	}
}
