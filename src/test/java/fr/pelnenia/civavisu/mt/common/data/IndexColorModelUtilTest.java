package fr.pelnenia.civavisu.mt.common.data;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap.RampShape;
import fr.pelnenia.civavisu.core.graph.ctbl.RampColorMap;
import fr.pelnenia.civavisu.core.graph.ctbl.TestRampColorMapNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.image.IndexColorModel;

import org.junit.Test;

public class IndexColorModelUtilTest {

	/** The grey palette is stretched over the ramp; below and above it the end colours. */
	@Test
	public void stretchesPaletteOverRamp() {
		IndexColorModel sym = IndexColorModelUtil.buildIndexColorModel(new RampColorMap(TestRampColorMapNode.GREY,
				new Interval(0, 100), new Interval(25, 75), RampShape.SYMETRIC));
		IndexColorModel lin = IndexColorModelUtil.buildIndexColorModel(new RampColorMap(TestRampColorMapNode.GREY,
				new Interval(-100, 100), new Interval(-50, 50), RampShape.LINEAR));
		for (IndexColorModel m : new IndexColorModel[] { sym, lin }) {
			assertEquals(256, m.getMapSize());
			assertEquals(0, m.getRed(30));
			assertEquals(128, m.getRed(128));
			assertEquals(255, m.getRed(200));
		}
	}
}
