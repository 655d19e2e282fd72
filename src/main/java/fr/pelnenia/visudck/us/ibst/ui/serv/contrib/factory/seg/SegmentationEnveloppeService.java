package fr.pelnenia.visudck.us.ibst.ui.serv.contrib.factory.seg;

import fr.pelnenia.visudck.us.ibst.data.seg.SegmentationBooleanProxyNode;

/**
 * Display of the envelopes of the segmentation.
 */
public class SegmentationEnveloppeService extends ASegmentationService {

	public SegmentationEnveloppeService(SegmentationBooleanProxyNode node) {
		super(node);
	}
}
