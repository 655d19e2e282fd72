package fr.pelnenia.civavisu.us.graph;

import fr.pelnenia.civavisu.core.graph.GrObj;

/**
 * Background image of a true B-scan.
 */
public abstract class BscanVrai extends GrObj {
}
