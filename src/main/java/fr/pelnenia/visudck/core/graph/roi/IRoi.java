package fr.pelnenia.visudck.core.graph.roi;

import fr.pelnenia.civavisu.core.graph.GrObj;

/**
 * A ROI drawn by its own graphic.
 */
public interface IRoi {

	GrObj getGrObj();
}
