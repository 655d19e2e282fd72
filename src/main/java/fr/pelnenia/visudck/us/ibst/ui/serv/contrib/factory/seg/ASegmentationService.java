package fr.pelnenia.visudck.us.ibst.ui.serv.contrib.factory.seg;

import fr.pelnenia.visudck.us.ibst.data.seg.SegmentationBooleanProxyNode;

/**
 * Service telling whether a segmentation display of a view is selected.
 */
public abstract class ASegmentationService {

	private final SegmentationBooleanProxyNode node;

	protected ASegmentationService(SegmentationBooleanProxyNode node) {
		this.node = node;
	}

	public boolean isSelected() {
		return Boolean.TRUE.equals(node.getValue());
	}
}
