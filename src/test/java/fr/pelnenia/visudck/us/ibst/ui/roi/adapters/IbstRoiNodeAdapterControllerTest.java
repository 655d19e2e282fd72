/*
 * Checks that building an IbstRoiNodeAdapterController with no consistency information and a
 * single false input clears the ROI cache node.
 */
package fr.pelnenia.visudck.us.ibst.ui.roi.adapters;

import static org.junit.Assert.assertNull;

import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.RoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.RoiShape;
import fr.pelnenia.visudck.us.ibst.ui.roi.data.ICacheRoiNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class IbstRoiNodeAdapterControllerTest {

	/**
	 * A value node that is also an ICacheRoiNode, which is all the controller needs as its cache.
	 */
	static class Cache extends ValueNode<IRoiNodeAccessor<? extends IRoiInstance>> implements ICacheRoiNode {
	}

	/** A view without consistency information empties the cache, even with an input off. */
	@Test
	public void viewWithoutConsistencyInfoEmptiesTheCache() throws Exception {
		// A one-slot array that carries the cache value from the event thread back to the test
		// thread.
		final Object[] cached = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			final Cache cache = new Cache();
			cache.setValue(new RoiNodeAccessor<RoiShape>(null, null, "r"));
			// The controller is built and then dropped, and only its effect on the cache is
			// checked.
			new IbstRoiNodeAdapterController(null, Collections.<IROValueNode<?>>singletonList(new ValueNode<Boolean>(false)), null, cache);
			cached[0] = cache.getValue();
		});
		// This assertion runs after invokeAndWait has returned, on the test thread.
		assertNull(cached[0]);
	}
}
