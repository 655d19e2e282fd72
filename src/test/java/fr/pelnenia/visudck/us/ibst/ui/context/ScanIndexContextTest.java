package fr.pelnenia.visudck.us.ibst.ui.context;

import static fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContextTest.edt;
import static fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContextTest.open;
import static org.junit.Assert.*;

import fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContext;
import fr.pelnenia.visudck.us.ibst.ui.support.NodesSupport;

import org.junit.Test;

public class ScanIndexContextTest {

	@Test
	public void givesTheCursorsAndUnitsOfTheScanAxes() throws Exception {
		edt(() -> {
			final IbstSessionViewContext ctx = open(null);
			final ScanIndexContext sc = new ScanIndexContext(NodesSupport.build(ctx), new int[] { 7, 10 });
			assertSame(ctx.getQteCurseur(7), sc.getXCursor1Node());
			assertSame(ctx.getQte2Curseur(10), sc.getYCursor2Node());
			assertEquals("mm", sc.getXUnitNode().getValue().getName());
			assertSame("time is shown as depth", ctx.getDepthForAScanUnitNode(), sc.getYUnitNode());
			assertSame(ctx.getCursorStateNode(), sc.getCursorStateNode());
			return null;
		});
	}
}
