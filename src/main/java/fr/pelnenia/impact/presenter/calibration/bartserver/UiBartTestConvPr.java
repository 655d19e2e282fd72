/*
 * Conv variant of the BART test presenter, with the base behaviour unchanged.
 */
package fr.pelnenia.impact.presenter.calibration.bartserver;

import javax.swing.JLabel;

public class UiBartTestConvPr extends AUiBartTestPr {
	public UiBartTestConvPr(final JLabel pUiBartTestConv) {
		super(pUiBartTestConv);
	}
}
