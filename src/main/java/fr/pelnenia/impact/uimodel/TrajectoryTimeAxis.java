package fr.pelnenia.impact.uimodel;

/**
 * Axe en temps : acquisition pendant une durée.
 */
public class TrajectoryTimeAxis extends TrajectoryAxis {
	private final double duration;

	public TrajectoryTimeAxis(final double pDuration) {
		duration = pDuration;
	}

	public double getDuration() {
		return duration;
	}
}
