package fr.pelnenia.civavisu.mt.common.graph;

import fr.pelnenia.civavisu.core.graph.GrObj;

/**
 * Makes the image of a view the background of another view: half transparent and out of the event path.
 */
public class BkgGrObjCtrlFactory {

	public static final double BACKGROUND_ALPHA = 0.5;

	public GrObj build(GrObj image) {
		image.setAlpha(BACKGROUND_ALPHA);
		image.setActive(false);
		return image;
	}
}
