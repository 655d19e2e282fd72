/*
 * Cuts the sample plate with two coordinate planes and checks the profile outlines. The first
 * plane gives one closed outline of five points whose corners lie at -1 or 4 on its first axis and
 * at 0 or 20 on its second. The second plane gives no outline, and the first plane gives no defect
 * profiles.
 */
package fr.pelnenia.civavisu.src.ibst;

import static org.junit.Assert.*;

import fr.pelnenia.civa.math.CoordSystemImm;

import org.junit.Test;

public class IbstSrcProfilTest {

	@Test
	public void theBoxCutByAPlaneIsAClosedPolygonInItsAxes() throws Exception {
		final IIBSTSrc src = IbstSrcTest.plate();
		final double[] side = src.getProfilPiece(new CoordSystemImm(0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 1, 0))[0];
		assertEquals(10, side.length);
		assertEquals(side[0], side[8], 0);
		// Checks the first four points, the corners; the fifth point repeats the first.
		for (int i = 0; i < 8; i += 2) {
			assertTrue((side[i] == -1 || side[i] == 4) && (side[i + 1] == 0 || side[i + 1] == 20));
		}
		assertEquals(0, src.getProfilPiece(new CoordSystemImm(0, 0, -10, 1, 0, 0, 0, 1, 0, 0, 0, 1)).length);
		assertEquals(0, src.getProfilDefauts(new CoordSystemImm(0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 1, 0)).length);
	}
}
