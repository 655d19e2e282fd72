package fr.pelnenia.visudck.us.ibst.ui.serv.contrib.factory.seg;

import fr.pelnenia.visudck.us.ibst.data.seg.SegmentationBooleanProxyNode;

/**
 * Service of a segmentation display of a view, offered while the display is selected.
 */
public abstract class ASegmentationService {

	protected ASegmentationService(SegmentationBooleanProxyNode node) {
	}
}
