package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;

/**
 * Sous-ensemble des donnees montre par une vue orientee : la dimension qui varie, les indices
 * des autres dimensions, et le repere dans lequel il est exprime.
 */
public interface IIbstSubset {

	/** 0 increment, 1 balayage, 2 balayage electronique, 3 tir. */
	int getDimension();

	/** Ligne, rafale, sequence, tir. */
	int[] getIndexes();

	EIbstCoordinateSystem getCoordinateSystemType();

	CoordSystemImm getCoordSystem();
}
