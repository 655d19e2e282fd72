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
		return new Formatter() {
			@Override
			IUnit getUnit() {
				return unit;
			}
		};
	}

	/**
	 * Formatter following the unit of the node.
	 */
	public static IUnitFormatter build( final IUnitNode<?> unitNode ) {
		return new Formatter() {
			@Override
			IUnit getUnit() {
				return unitNode.getValue();
			}
		};
	}

	private abstract static class Formatter implements IUnitFormatter {

		abstract IUnit getUnit();

		@Override
		public String format( double raw ) {
			final IUnit unit = getUnit();
			return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(unit == null ? raw : unit.getDisplayed(raw));
		}

		@Override
		public String formatWithUnit( double raw ) {
			final IUnit unit = getUnit();
			return unit == null ? format(raw) : format(raw) + " " + unit.getName();
		}
	}
}
