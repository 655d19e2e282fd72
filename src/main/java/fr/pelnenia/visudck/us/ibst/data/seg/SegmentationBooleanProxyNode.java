package fr.pelnenia.visudck.us.ibst.data.seg;

import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.bln.IBooleanNode;

/**
 * Flag of a segmentation display of a view: the value of the node given by the segmentation, or the default given
 * with it (false before any). It follows the limited-data state of the view.
 */
public class SegmentationBooleanProxyNode extends ValueNode<Boolean> {

	private IBooleanNode node = null;
	private boolean defaultValue = false;

	public SegmentationBooleanProxyNode(IROValueNode<Boolean> isLimitedNode) {
		super(Boolean.FALSE);
		listenTo(isLimitedNode);
	}

	public void updateNode(IBooleanNode newNode, boolean newDefault) {
		stopListening(this.node);
		this.node = newNode;
		this.defaultValue = newDefault;
		listenTo(newNode);
		postProcessTransaction();
	}

	@Override
	public boolean isSettable() {
		return false;
	}

	@Override
	public void postProcessTransaction() {
		final Boolean v = node == null ? null : node.getValue();
		changeCurrentValue(v != null ? v : Boolean.valueOf(defaultValue));
	}
}
