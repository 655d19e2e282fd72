package fr.pelnenia.visudck.us.ibst.ui.serv.contrib.factory.seg;

import fr.pelnenia.visudck.us.ibst.data.seg.SegmentationBooleanProxyNode;

/**
 * Display of the maximum points of the envelopes of the segmentation.
 */
public class SegmentationPtsMaxEnvService extends ASegmentationService {

	public SegmentationPtsMaxEnvService(SegmentationBooleanProxyNode node) {
		super(node);
	}
}
