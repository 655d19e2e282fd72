package fr.pelnenia.visudck.core.graph.roi.roigrobj;

/**
 * Told when the interactive creation of a ROI ends.
 */
public interface IRoiCreationEndedReceptor {

	/**
	 * @param manager the manager where the ROI was drawn.
	 * @param context the created ROI, or null if the ROI was not drawn.
	 */
	void stopRoiService(RoiGrObjManager manager, IValuedRoiContext context);
}
