package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.civa.math.CoordSystemImm;

/**
 * Sous-ensemble des donnees montre par une vue orientee, et le repere dans lequel il est exprime.
 */
public interface IIbstSubset {

	CoordSystemImm getCoordSystem();
}
