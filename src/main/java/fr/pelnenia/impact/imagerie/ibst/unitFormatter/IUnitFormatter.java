package fr.pelnenia.impact.imagerie.ibst.unitFormatter;

/**
 * Formats raw values in a unit.
 */
public interface IUnitFormatter {

	/**
	 * The displayed value followed by the unit name.
	 */
	String formatWithUnit( double raw );

	/**
	 * The displayed value alone.
	 */
	String format( double raw );
}
