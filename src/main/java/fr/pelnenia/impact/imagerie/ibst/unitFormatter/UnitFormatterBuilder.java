package fr.pelnenia.impact.imagerie.ibst.unitFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;

/**
 * Builds the unit formatters: the value in the unit, with at most 3 decimals, then the unit name.
 */
public final class UnitFormatterBuilder {

	private UnitFormatterBuilder() {
	}

	public static IUnitFormatter build( final IUnit unit ) {
		return raw -> format(unit, raw);
	}

	/**
	 * Formatter following the unit of the node.
	 */
	public static IUnitFormatter build( final IUnitNode<?> unitNode ) {
		return raw -> format(unitNode.getValue(), raw);
	}

	private static String format( IUnit unit, double raw ) {
		final DecimalFormat df = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
		if( unit == null ) return df.format(raw);
		return df.format(unit.getDisplayed(raw)) + " " + unit.getName();
	}
}
