package fr.pelnenia.visudck.us.ibst.data.algo.graph1d;

import static org.junit.Assert.*;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.core.util.awt.GeneralPathClipper;
import fr.pelnenia.visudck.core.graph.scale.ABasicScaleGrObj;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

import org.junit.Test;

/** Rules of the curves: spectra, positions, clipping and scale ticks. */
public class Graph1DDataAlgoTest {

	@Test
	public void spectrumGivesTheAmplitudeOfASineAtItsFrequency() {
		final double[] line = new double[64];
		for (int i = 0; i < 32; i++) {
			line[2 * i] = i * 0.5;
			line[2 * i + 1] = 3 * Math.sin(2 * Math.PI * 4 * i / 32);
		}
		final double[] s = Graph1DDataAlgo.spectrum(line, 0.5, false);
		assertEquals(0.25, s[8], 1e-12);
		assertEquals(3, s[9], 1e-9);
		assertEquals(1, Graph1DDataAlgo.spectrum(line, 0.5, true)[9], 1e-9);
	}

	@Test(expected = IllegalArgumentException.class)
	public void aQuantityWithoutPositionIsRefused() {
		Graph1DDataAlgo.coordinate(12, new DataAcquisition(), null);
	}

	@Test
	public void clippingKeepsThePartsInsideTheBounds() {
		final GeneralPath p = new GeneralPath();
		p.moveTo(-1, 1);
		p.lineTo(3, 1);
		p.lineTo(3, 5);
		final double[] c = new double[6];
		final PathIterator it = GeneralPathClipper.clip(new RectangularArea(0, 0, 2, 2), p).getPathIterator(null);
		it.currentSegment(c);
		assertEquals(0, c[0], 1e-12);
		it.next();
		it.currentSegment(c);
		assertEquals(2, c[0], 1e-12);
		it.next();
		assertTrue(it.isDone());
	}

	@Test
	public void ticksFallOnRoundValuesWhateverTheOrder() {
		assertArrayEquals(new double[] { 0, 2, 4, 6, 8, 10 }, ABasicScaleGrObj.ticks(10, 0, 5), 1e-12);
		assertArrayEquals(new double[] { -50, 0, 50 }, ABasicScaleGrObj.ticks(-80, 80, 4), 1e-12);
		assertEquals(0, ABasicScaleGrObj.ticks(1, 1, 5).length);
	}
}
