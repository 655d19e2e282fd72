package fr.pelnenia.impact.presenter.controle.acquisition.information;

import fr.pelnenia.impact.core.node.ObjectPropertyNode;

/**
 * Informations de l'acquisition en cours ; null quand elles ne peuvent être calculées.
 */
public class AcquisitionInformationNode extends ObjectPropertyNode<AcquisitionInformation> {
	public AcquisitionInformationNode() {
		super(null);
	}
}
