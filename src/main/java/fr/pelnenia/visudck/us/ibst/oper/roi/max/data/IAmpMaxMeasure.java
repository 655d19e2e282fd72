package fr.pelnenia.visudck.us.ibst.oper.roi.max.data;

/**
 * Maximum amplitude of a region, with its positions.
 */
public interface IAmpMaxMeasure extends IAmpMeasure {

	double getAmpMax();

	double getIncr();

	double getBal();

	/** @return the indices I, B, S, T, V of the wave of the maximum. */
	int[] getIndices();

	double getTof();

	double getX();

	double getY();

	double getZ();
}
