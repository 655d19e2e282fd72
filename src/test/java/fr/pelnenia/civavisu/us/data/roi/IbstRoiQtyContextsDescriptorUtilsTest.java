/*
 * Checks static helpers that describe ROI quantities for a view on the plate sample source. It
 * covers which description type a view kind maps to, which axes stay extensible once some axes are
 * displayed, and which specimen axis is left when two of x, y and z are taken.
 */
package fr.pelnenia.civavisu.us.data.roi;

import static org.junit.Assert.*;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IbstSrcTest;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class IbstRoiQtyContextsDescriptorUtilsTest {

	@Test
	public void describesTheRoiQuantitiesOfAView() throws Exception {
		assertEquals(IbstRoiQtyContextDescriptor.EDescriptionType.ScanIndex, IbstRoiQtyContextsDescriptorUtils.getDescriptionType(EIbstTypeView.IncMecTpsScan));
		assertEquals(IbstRoiQtyContextDescriptor.EDescriptionType.SectionScan, IbstRoiQtyContextsDescriptorUtils.getDescriptionType(EIbstTypeView.TopViewSection));
		final IIBSTSrc src = IbstSrcTest.plate();
		// assertEquals on lists compares order too, so the helper must return IncMec before
		// BalMec, and an empty list is expected once IncMec itself is among the displayed axes.
		assertEquals("every dimension of the data", Arrays.asList(EIbstAxis.IncMec, EIbstAxis.BalMec), IbstRoiQtyContextsDescriptorUtils.getTpsExtensibleQties(Arrays.asList(EIbstAxis.Channel, EIbstAxis.Time), src));
		assertEquals("no sequences nor shots", Collections.emptyList(), IbstRoiQtyContextsDescriptorUtils.getTpsExtensibleQties(Arrays.asList(EIbstAxis.IncMec, EIbstAxis.Time), src));
		assertEquals(EIbstAxis.ySpecimen, IbstRoiQtyContextsDescriptorUtils.getXYZExtensibleQty(src, Arrays.asList(EIbstAxis.xSpecimen, EIbstAxis.zSpecimen)));
	}

	/**
	 * A view kind with no ROI description must raise IllegalAccessError rather than return a
	 * value.
	 */
	@Test(expected = IllegalAccessError.class)
	public void aViewWithoutRoiHasNoDescription() {
		IbstRoiQtyContextsDescriptorUtils.getDescriptionType(EIbstTypeView.Ascan);
	}
}
