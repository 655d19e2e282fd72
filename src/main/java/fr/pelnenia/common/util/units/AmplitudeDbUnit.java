/*
 * Converts amplitudes to decibels relative to a fixed reference, and back.
 */
package fr.pelnenia.common.util.units;

/**
 * Amplitude affichee en dB relativement a une amplitude de reference.
 */
public class AmplitudeDbUnit implements IUnit {

	private final double reference;

	public AmplitudeDbUnit(double reference) {
		this.reference = reference;
	}

	@Override
	public String getName() {
		return "dB";
	}

	@Override
	public double getDisplayed(double raw) {
		// A raw value of ten times the reference gives 20 dB; raw 0 gives negative infinity. The
		// sign is dropped, so getRaw returns a magnitude.
		return 20.0 * Math.log10(Math.abs(raw) / reference);
	}

	@Override
	public double getRaw(double displayed) {
		return reference * Math.pow(10.0, displayed / 20.0);
	}
}
