/*
 * Checks the specimen unit nodes built from a source whose offsets are given inline, where each
 * displayed value is the raw value minus the matching offset.
 */
package fr.pelnenia.civavisu.us.ibst.util;

import static fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContextTest.edt;
import static org.junit.Assert.*;

import fr.pelnenia.civavisu.src.ibst.IbstSrcNode;
import fr.pelnenia.civavisu.src.ibst.IbstSrcTest;
import fr.pelnenia.common.util.units.IUnit;

import org.junit.Test;

public class ASpecimenUnitNodeTest {

	@Test
	public void specimenUnitsAreRelativeToTheControlOffsets() throws Exception {
		edt(() -> {
			final IbstSrcNode src = new IbstSrcNode(IbstSrcTest.open("decalages 5 -2 3\ndecalagescyl 10 0 90\n"));
			final IUnit x = ASpecimenUnitNode.buildCartesianXUnitNode(src).getValue();
			assertEquals("mm", x.getName());
			// With x offset 5, raw 7 shows as 2 and 2 converts back to 7; with radius offset 10,
			// raw 15 shows as 5; theta takes π radians, 180°, minus the 90° offset, giving 90.
			assertEquals(2.0, x.getDisplayed(7.0), 0);
			assertEquals(7.0, x.getRaw(2.0), 0);
			assertEquals(5.0, ASpecimenUnitNode.buildCylindricalRUnitNode(src).getValue().getDisplayed(15.0), 0);
			final IUnit theta = ASpecimenUnitNode.buildCylindricalThetaUnitNode(src).getValue();
			assertEquals("°", theta.getName());
			assertEquals(90.0, theta.getDisplayed(Math.PI), 1e-9);
			return null;
		});
	}
}
