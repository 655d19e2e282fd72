/*
 * Checks the view catalogue: each view's label and axes, the kind flags, the lookup of old names,
 * the bit masks of axis quantities and fixed dimensions, and that echograms leave their shown
 * dimensions free.
 */
package fr.pelnenia.visudck.us.ibst.ui;

import static org.junit.Assert.*;

import org.junit.Test;

public class EIbstTypeViewTest {

	@Test
	public void catalogueKindsLabelsAndOldNames() {
		for (EIbstTypeView v : EIbstTypeView.values()) {
			// A label or axes text that starts with "!" fails the test for the view it belongs to.
			assertFalse(v.name(), v.getLabel().startsWith("!") || v.getAxes().startsWith("!"));
		}
		assertTrue(EIbstTypeView.IncMecBalMecScanAllF.isIndex());
		assertTrue(EIbstTypeView.IncMecTpsVraiScanAllF.isTrue());
		assertTrue(EIbstTypeView.TopViewSection.isSpecimen() && !EIbstTypeView.TopViewSection.isIndex());
		// currentValueOf maps an older name to its current view and returns null for an unknown
		// name.
		assertEquals(EIbstTypeView.BalMecIncMecEchoTirF, EIbstTypeView.currentValueOf("BalMecEchoTirF"));
		assertNull(EIbstTypeView.currentValueOf("NoSuchView"));
		// The axis quantities of this view set bits 7 and 6, which is 192.
		assertEquals((1 << 7) | (1 << 6), EIbstTypeView.toInfoViewAxisQtes(EIbstTypeView.IncMecBalMecScan.getAxisQuantities()));
		// 0b1100 sets bits 2 and 3, so those two dimensions are the fixed ones.
		assertEquals(0b1100, EIbstTypeView.IncMecBalMecScanAllF.toInfoViewDimFixed());
	}

	/** An echogram fixes neither the dimension of its axis nor the one it is driven along. */
	@Test
	public void echogramsFixNoneOfTheirShownDimensions() {
		for (EIbstTypeView v : EIbstTypeView.getAllEchoDy()) {
			for (int d : v.getFixedDimensions()) {
				assertNotEquals(v.name(), v.getXAxisFromName().ordinal(), d);
				// A view with no driven dimension is compared against -1, which no ordinal can
				// equal.
				assertNotEquals(v.name(), v.getDrivenDim() == null ? -1 : v.getDrivenDim().ordinal(), d);
			}
		}
	}
}
