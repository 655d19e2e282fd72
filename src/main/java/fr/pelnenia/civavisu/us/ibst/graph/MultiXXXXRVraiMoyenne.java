package fr.pelnenia.civavisu.us.ibst.graph;

import fr.pelnenia.civavisu.core.graph.GrObj;

/**
 * Averaged image of the true scans of several positions.
 */
public abstract class MultiXXXXRVraiMoyenne extends GrObj {
}
