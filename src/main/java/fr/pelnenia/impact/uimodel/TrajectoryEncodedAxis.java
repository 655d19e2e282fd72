package fr.pelnenia.impact.uimodel;

/**
 * Axe codé : de la position de départ à la position de fin (mm).
 */
public class TrajectoryEncodedAxis extends TrajectoryAxis {
	private final double start;
	private final double end;

	public TrajectoryEncodedAxis(final double pStart, final double pEnd) {
		start = pStart;
		end = pEnd;
	}

	public double getStart() {
		return start;
	}

	public double getEnd() {
		return end;
	}
}
