package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * How a view reads the amplitudes of its signals: their form, from the limited or the whole data.
 */
public final class AmplitudeContext {

	public static AmplitudeContext build(IValueNode<SignalForm> signalFormNode, IROValueNode<Boolean> isLimitedNode,
			INodesSupport nodes, INodesSupport limitedNodes, boolean signalOnly, boolean enveloppe) {
		// Each call gives a distinct instance.
		return new AmplitudeContext();
	}
}
