/*
 * BART test presenter for the PA label, with the base behaviour unchanged.
 */
package fr.pelnenia.impact.presenter.calibration.bartserver;

import javax.swing.JLabel;

public class UiBartTestPAPr extends AUiBartTestPr {
	public UiBartTestPAPr(final JLabel pUiBartTestPA) {
		super(pUiBartTestPA);
	}
}
