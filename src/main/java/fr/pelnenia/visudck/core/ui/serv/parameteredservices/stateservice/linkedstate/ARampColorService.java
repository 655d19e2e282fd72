package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.RampColorState;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Service showing or hiding the colour bar of a view, linked to a state node.
 */
public abstract class ARampColorService {

	private final IValueNode<RampColorState> stateNode;
	private final ANodeListener stateListener = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			handleStateChanged();
		}
	};

	public ARampColorService(IValueNode<RampColorState> stateNode) {
		this.stateNode = stateNode;
		stateListener.listenTo(stateNode);
	}

	public abstract boolean isVisible();

	public abstract boolean isRampColorAvailable();

	/**
	 * Applies the current state to the view.
	 */
	public abstract void handleStateChanged();

	public RampColorState internalGetCurrentState() {
		return stateNode.getValue();
	}

	public void setState(RampColorState state) {
		stateNode.setValue(state);
	}
}
