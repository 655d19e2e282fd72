package fr.pelnenia.visudck.us.ibst.graph;

import static org.junit.Assert.*;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap.RampShape;
import fr.pelnenia.civavisu.core.graph.ctbl.RampColorMap;
import fr.pelnenia.civavisu.mt.common.algo.AlgoResult;
import fr.pelnenia.civavisu.mt.common.algo.GridImage;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.image.IndexColorModel;

import org.junit.Test;

public class IndexedScanGrObjTest {

	@Test
	public void cellsCoverHalfTheWayToTheirNeighbours() {
		final IndexedScanGrObj.Cells c = new IndexedScanGrObj.Cells(new double[] { 0, 1, 3 }, new double[] { 10 },
				new float[][] { { 1 }, { 2 }, { 3 } });
		assertEquals(1, c.getValue(0.4, 10), 0);
		assertEquals(2, c.getValue(0.6, 10), 0);
		assertEquals(3, c.getValue(3.9, 10.5), 0);
		assertTrue(Float.isNaN(c.getValue(-0.6, 10)));
		assertTrue(Float.isNaN(c.getValue(1, 11)));
	}

	@Test
	public void symmetricRampColoursTheAbsoluteValueAndLeavesGapsTransparent() {
		final byte[] r = new byte[256];
		final IndexColorModel icm = new IndexColorModel(8, 256, r, r, r);
		final AlgoResult res = new AlgoResult(new GridImage(2, 1), new RampColorMap(icm, new Interval(0, 10), new Interval(0, 10), RampShape.SYMETRIC));
		assertEquals(res.getIndex(5), res.getIndex(-5));
		assertEquals(255, res.getIndex(50));
		assertEquals(-1, res.getIndex(Float.NaN));
		assertEquals(0, res.getARGBImage().getRGB(0, 0) >>> 24);
	}
}
