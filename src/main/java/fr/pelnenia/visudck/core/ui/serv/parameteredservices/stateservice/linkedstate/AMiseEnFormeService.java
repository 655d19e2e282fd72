package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IValueNode;

import java.util.List;

/**
 * Service of the form of the signals of a view (HF, envelope, rectified): the view applies the form of the node
 * each time it changes.
 */
public abstract class AMiseEnFormeService {

	private final ANodeListener stateListener = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			handleStateChanged();
		}
	};

	public AMiseEnFormeService(IValueNode<SignalForm> stateNode) {
		stateListener.listenTo(stateNode);
	}

	/** @return the forms the view knows. */
	public abstract List<SignalForm> getAcceptedParameters();

	/** @return the forms that can be chosen now. */
	public abstract List<SignalForm> getEnabledParameters();

	/** Applies the current form to the view. */
	public abstract void handleStateChanged();
}
