package fr.pelnenia.common.ui.fmt;

import java.text.NumberFormat;

/**
 * Formats a value with a fixed number of fraction digits followed by its unit.
 */
public class UnitFormatter {

	private final NumberFormat format = NumberFormat.getNumberInstance();
	private final String unit;

	public UnitFormatter(String unit, int fractionDigits) {
		this.unit = unit;
		format.setMinimumFractionDigits(fractionDigits);
		format.setMaximumFractionDigits(fractionDigits);
	}

	public String format(double value) {
		return unit == null ? format.format(value) : format.format(value) + " " + unit;
	}
}
