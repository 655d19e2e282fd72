/*
 * Callbacks reporting that acquisition recording stopped, paused or resumed, and updated timer
 * frequency and PRF values.
 */
package fr.pelnenia.impact.app;

public interface IAcquisitionEvents {
	void acquisitionRecordingStopped();

	void acquisitionRecordingPause();

	void acquisitionRecordingResume();

	void updateAcquisitionInformationWithTimerFrequency(double pTimerFrequency);

	void updateAcquisitionInformationWithPrf(double[] pPrf);
}
