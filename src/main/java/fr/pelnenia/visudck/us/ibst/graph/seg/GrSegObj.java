package fr.pelnenia.visudck.us.ibst.graph.seg;

import fr.pelnenia.civavisu.core.graph.GrObjContainer;

/**
 * Segments of the segmentation of the data drawn over a curve.
 */
public class GrSegObj extends GrObjContainer {
}
