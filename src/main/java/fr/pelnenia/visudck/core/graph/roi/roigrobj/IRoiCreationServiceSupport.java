package fr.pelnenia.visudck.core.graph.roi.roigrobj;

/**
 * A view where ROIs can be drawn.
 */
public interface IRoiCreationServiceSupport {

	void startRoiService(IRoiCreationEndedReceptor roiEndedReceptor, IValuedRoiContext valuedRoiContext);

	void stopRoiService();

	void forbidService(boolean forbidService);

	boolean isRoiServiceStarted();
}
