package fr.pelnenia.civavisu.us.common.algo;

/**
 * Sample kept by a cell of a scan grid (T: the type of its data).
 */
public interface ICellData<T> {

	/** @return the number of the wave of the sample. */
	long getIndex();

	/** @return the number of the sample in its signal, from the first sample of the source. */
	int getNumEch_relative();
}
