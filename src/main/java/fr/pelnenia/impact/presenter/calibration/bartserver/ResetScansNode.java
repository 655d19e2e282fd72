package fr.pelnenia.impact.presenter.calibration.bartserver;

import fr.pelnenia.impact.core.node.IntegerPropertyNode;

/**
 * Demande de remise à zéro des scans : sa valeur compte les demandes.
 */
public class ResetScansNode extends IntegerPropertyNode {
	public ResetScansNode() {
		super(0);
	}

	public void reset() {
		set(get() + 1);
	}
}
