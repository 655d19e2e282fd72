package fr.pelnenia.visudck.us.tofd.data;

/**
 * Wave used for the TOFD depth calibration.
 */
public enum ETofdWaveType {
	LONGITUDINAL
}
