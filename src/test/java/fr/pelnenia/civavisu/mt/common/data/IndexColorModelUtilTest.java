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
		// Index i stands for about 0 + i * 100 / 255: index 30 is near 11.8, below the ramp start
		// 25, so black; index 200 is near 78, above 75, so white.
		IndexColorModel sym = IndexColorModelUtil.buildIndexColorModel(new RampColorMap(TestRampColorMapNode.GREY,
				new Interval(0, 100), new Interval(25, 75), RampShape.SYMETRIC));
		// Over -100..100, index 30 is near -76 and index 200 near 57, so the same three colours
		// come out as in the symmetric case.
		IndexColorModel lin = IndexColorModelUtil.buildIndexColorModel(new RampColorMap(TestRampColorMapNode.GREY,
				new Interval(-100, 100), new Interval(-50, 50), RampShape.LINEAR));
		for (IndexColorModel m : new IndexColorModel[] { sym, lin }) {
			assertEquals(256, m.getMapSize());
			assertEquals(0, m.getRed(30));
			assertEquals(128, m.getRed(128));
			assertEquals(255, m.getRed(200));
		}
	}

	/**
	 * Every case uses the grey table, so the red level of an index gives its place on the ramp.
	 */
	private static IndexColorModel build(Interval domain, Interval ramp, RampShape shape) {
		return IndexColorModelUtil.buildIndexColorModel(new RampColorMap(TestRampColorMapNode.GREY, domain, ramp, shape));
	}

	/** A ramp bound beyond the domain starts the stretched palette before index 0: the ramp goes on from there. */
	@Test
	public void startsRampBeforeFirstIndex() {
		for (RampShape shape : new RampShape[] { RampShape.SYMETRIC, RampShape.LINEAR }) {
			// Index 0 stands for 0, the middle of the ramp -50..50, hence mid-grey 128; index 200
			// is past 50, hence white.
			IndexColorModel m = build(new Interval(0, 100), new Interval(-50, 50), shape);
			assertEquals(128, m.getRed(0));
			assertEquals(255, m.getRed(200));
		}
		// Reversed bounds on both intervals still give a palette whose index 250 is black.
		IndexColorModel reversed = build(new Interval(100, 0), new Interval(75, -50), RampShape.LINEAR);
		assertEquals(153, reversed.getRed(0));
		assertEquals(0, reversed.getRed(250));
		IndexColorModel anti = build(new Interval(-100, 100), new Interval(20, 150), RampShape.ANTISYMETRIC);
		assertEquals(48, anti.getRed(0));
		assertEquals(206, anti.getRed(255));
	}

	/** A ramp wholly above or below the domain gives the end colour over the whole palette. */
	@Test
	public void fillsPaletteWhenRampOutsideDomain() {
		// Every value lies below the ramp, so even the last index keeps the first colour.
		assertEquals(0, build(new Interval(0, 100), new Interval(150, 200), RampShape.LINEAR).getRed(255));
		// Every value lies above the ramp, so even index 0 takes the last colour.
		assertEquals(255, build(new Interval(0, 100), new Interval(-200, -100), RampShape.LINEAR).getRed(0));
		assertEquals(0, build(new Interval(0, 100), new Interval(150, 200), RampShape.SYMETRIC).getRed(255));
		// With the reversed domain and a ramp wholly below it, index 0 is black.
		assertEquals(0, build(new Interval(100, 0), new Interval(-50, -100), RampShape.LINEAR).getRed(0));
	}
}
