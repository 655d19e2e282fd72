/*
 * Checks the coordinate display schemes: how many coordinates each shows, which axis index, label,
 * sign and colour each slot maps to, and that out-of-range slots raise IllegalArgumentException.
 */
package fr.pelnenia.v3d.data;

import static org.junit.Assert.*;

import fr.pelnenia.v3d.util.V3DColorRGB;

import org.junit.Test;

public class CoordDisplayTest {
	@Test
	public void axisSchemes() {
		assertEquals(3, CoordDisplay.XYZ.getNumberOfCoords());
		// Slot 0 of XYZ maps to axis index 1, labelled "Y", so slots and axes are not numbered
		// alike.
		assertEquals(1, CoordDisplay.XYZ.getIndexCoord(0));
		assertEquals("Y", CoordDisplay.XYZ.getLabel(0));
		assertEquals(2, CoordDisplay.XZi.getNumberOfCoords());
		assertEquals("Z", CoordDisplay.XZi.getLabel(1));
		assertTrue(CoordDisplay.XZi.isOpposite(1));
		assertFalse(CoordDisplay.XZi.isUsed(2));
		assertSame(V3DColorRGB.BLUE, CoordDisplay.YZi.getColor(1));
		assertFalse(CoordDisplay.UV.isOpposite(1));
		// Both bounds are checked: one slot below the range, -1, and one above it, 3.
		for (int bad : new int[] { -1, 3 })
			try {
				CoordDisplay.UV.getLabel(bad);
				fail();
			} catch (IllegalArgumentException e) {
				// attendu
			}
		try {
			CoordDisplay.UV.getIndexCoord(2);
			fail();
		} catch (IllegalArgumentException e) {
			// attendu
		}
	}
}
