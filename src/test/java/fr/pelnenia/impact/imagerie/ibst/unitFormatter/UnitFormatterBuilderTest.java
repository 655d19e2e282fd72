package fr.pelnenia.impact.imagerie.ibst.unitFormatter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MmToInchUnit;

public class UnitFormatterBuilderTest {

	/** Millimetres, raw values in metres. */
	private static final IUnit MM = new IUnit() {
		public String getName() { return "mm"; }
		public double getDisplayed(double raw) { return raw * 1000; }
		public double getRaw(double displayed) { return displayed / 1000; }
	};

	@Test
	public void formatsInMillimetresThenInInches() {
		assertEquals("25.4 mm", UnitFormatterBuilder.build(MM).formatWithUnit(0.0254));
		MmToInchUnit inch = new MmToInchUnit(MM);
		assertEquals("1 in", UnitFormatterBuilder.build(inch).formatWithUnit(0.0254));
		assertEquals("0.039 in", UnitFormatterBuilder.build(inch).formatWithUnit(0.001));
		assertEquals(0.0508, inch.getRaw(2), 1e-12);
		assertEquals("0.039", UnitFormatterBuilder.build(inch).format(0.001));
	}
}
