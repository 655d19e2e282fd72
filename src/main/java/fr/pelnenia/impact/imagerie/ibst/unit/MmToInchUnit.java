package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.common.util.units.IUnit;

/**
 * Unit displaying in inches the values of a unit displayed in millimetres.
 */
public class MmToInchUnit implements IUnit {

	private static final double MM_PER_INCH = 25.4;

	private final IUnit mmUnit;

	public MmToInchUnit( IUnit mmUnit ) {
		this.mmUnit = mmUnit;
	}

	@Override
	public String getName() {
		return "in";
	}

	@Override
	public double getDisplayed( double raw ) {
		return mmUnit.getDisplayed(raw) / MM_PER_INCH;
	}

	@Override
	public double getRaw( double displayed ) {
		return mmUnit.getRaw(displayed * MM_PER_INCH);
	}
}
