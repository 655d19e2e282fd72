/*
 * Immutable reference amplitude of a source; two calibrations are equal when their amplitudes
 * compare equal with ==.
 */
package fr.pelnenia.civavisu.src.ibst.calib;

/**
 * Calibration d'une source : l'amplitude de reference.
 */
public final class IbstSrcCalibration {
	private final double ampRef;

	public IbstSrcCalibration(double ampRef) {
		this.ampRef = ampRef;
	}

	public double getAmpRef() {
		return ampRef;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IbstSrcCalibration && ((IbstSrcCalibration) obj).ampRef == ampRef;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(ampRef);
	}
}
