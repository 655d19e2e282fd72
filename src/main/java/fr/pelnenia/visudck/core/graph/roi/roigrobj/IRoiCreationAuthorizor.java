package fr.pelnenia.visudck.core.graph.roi.roigrobj;

import fr.pelnenia.civavisu.core.roi.data.ERoi;

/**
 * Tells which ROI types may be created on a view.
 */
public interface IRoiCreationAuthorizor {

	boolean isRoiTypeAvailable(ERoi type);
}
