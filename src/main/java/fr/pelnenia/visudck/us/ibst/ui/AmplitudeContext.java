package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * How a view reads the amplitudes of its signals: their form, from the limited or the whole data.
 */
public final class AmplitudeContext {

	private final IValueNode<SignalForm> signalFormNode;
	private final IROValueNode<Boolean> isLimitedNode;
	private final INodesSupport nodes;
	private final INodesSupport limitedNodes;
	private final boolean enveloppe;

	private AmplitudeContext(IValueNode<SignalForm> signalFormNode, IROValueNode<Boolean> isLimitedNode, INodesSupport nodes,
			INodesSupport limitedNodes, boolean enveloppe) {
		this.signalFormNode = signalFormNode;
		this.isLimitedNode = isLimitedNode;
		this.nodes = nodes;
		this.limitedNodes = limitedNodes;
		this.enveloppe = enveloppe;
	}

	/**
	 * @param signalOnly kept for the callers: every context reads the signals
	 * @param enveloppe true to read the envelope of the signals whatever their form
	 */
	public static AmplitudeContext build(IValueNode<SignalForm> signalFormNode, IROValueNode<Boolean> isLimitedNode,
			INodesSupport nodes, INodesSupport limitedNodes, boolean signalOnly, boolean enveloppe) {
		return new AmplitudeContext(signalFormNode, isLimitedNode, nodes, limitedNodes, enveloppe);
	}

	/** @return the nodes of the data the view shows (limited or whole). */
	public INodesSupport getNodesSupport() {
		return Boolean.TRUE.equals(isLimitedNode.getValue()) ? limitedNodes : nodes;
	}

	public SignalForm getSignalForm() {
		return enveloppe ? SignalForm.ENVELOPPE : signalFormNode.getValue();
	}
}
