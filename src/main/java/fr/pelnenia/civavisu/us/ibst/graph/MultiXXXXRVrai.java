package fr.pelnenia.civavisu.us.ibst.graph;

import fr.pelnenia.civavisu.core.graph.GrObj;

/**
 * Cumulated image of the true scans of several positions.
 */
public abstract class MultiXXXXRVrai extends GrObj {
}
