/*
 * Checks the axis units of a scan index context built on the nodes of a session. The x axis is in
 * millimetres, and the y axis uses the session's depth-for-A-scan unit node itself.
 */
package fr.pelnenia.visudck.us.ibst.ui.context;

import static fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContextTest.edt;
import static fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContextTest.open;
import static org.junit.Assert.*;

import fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContext;
import fr.pelnenia.visudck.us.ibst.ui.support.NodesSupport;

import org.junit.Test;

public class ScanIndexContextTest {

	@Test
	public void givesTheUnitsOfTheScanAxes() throws Exception {
		edt(() -> {
			final IbstSessionViewContext ctx = open(null);
			final ScanIndexContext sc = new ScanIndexContext(NodesSupport.build(ctx), new int[] { 7, 10 });
			assertEquals("mm", sc.getXUnitNode().getValue().getName());
			// assertSame requires the very node held by the session, not an equal one.
			assertSame("time is shown as depth", ctx.getDepthForAScanUnitNode(), sc.getYUnitNode());
			return null;
		});
	}
}
