package fr.pelnenia.visudck.core.graph.roi;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.GrObjContainer;

/**
 * Layer of the ROIs that draw themselves.
 */
public class RoiLayoutGrObj extends GrObjContainer {

	public void add(IRoi roi) {
		addGraphic(roi.getGrObj());
	}

	public void remove(GrObj grObj) {
		removeGraphic(grObj);
	}
}
