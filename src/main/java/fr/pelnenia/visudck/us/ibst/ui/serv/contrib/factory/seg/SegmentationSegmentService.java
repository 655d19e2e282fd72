package fr.pelnenia.visudck.us.ibst.ui.serv.contrib.factory.seg;

import fr.pelnenia.visudck.us.ibst.data.seg.SegmentationBooleanProxyNode;

/**
 * Display of the segments of the segmentation.
 */
public class SegmentationSegmentService extends ASegmentationService {

	public SegmentationSegmentService(SegmentationBooleanProxyNode node) {
		super(node);
	}
}
