package fr.pelnenia.visudck.us.ibst.ui.serv.contrib.factory.seg;

import fr.pelnenia.visudck.us.ibst.data.seg.SegmentationBooleanProxyNode;

/**
 * Display of the maximum points of the segments of the segmentation.
 */
public class SegmentationPtsMaxSegService extends ASegmentationService {

	public SegmentationPtsMaxSegService(SegmentationBooleanProxyNode node) {
		super(node);
	}
}
