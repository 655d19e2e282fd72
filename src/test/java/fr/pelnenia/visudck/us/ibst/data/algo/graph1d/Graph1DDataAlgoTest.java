/*
 * Checks the spectrum of a curve stored as interleaved position and value pairs, and that
 * coordinate refuses a quantity that has no position.
 */
package fr.pelnenia.visudck.us.ibst.data.algo.graph1d;

import static org.junit.Assert.*;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;

import org.junit.Test;

/** Rules of the curves: spectra and positions. */
public class Graph1DDataAlgoTest {

	@Test
	public void spectrumGivesTheAmplitudeOfASineAtItsFrequency() {
		final double[] line = new double[64];
		for (int i = 0; i < 32; i++) {
			line[2 * i] = i * 0.5;
			line[2 * i + 1] = 3 * Math.sin(2 * Math.PI * 4 * i / 32);
		}
		final double[] s = Graph1DDataAlgo.spectrum(line, 0.5, false);
		// Output pair 4 has 4 periods over 32 × 0.5 = 16 units, which gives frequency 0.25 and
		// amplitude 3, or 1 once normalised.
		assertEquals(0.25, s[8], 1e-12);
		assertEquals(3, s[9], 1e-9);
		assertEquals(1, Graph1DDataAlgo.spectrum(line, 0.5, true)[9], 1e-9);
	}

	@Test(expected = IllegalArgumentException.class)
	public void aQuantityWithoutPositionIsRefused() {
		Graph1DDataAlgo.coordinate(12, new DataAcquisition(), null);
	}
}
