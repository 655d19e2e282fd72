/*
 * BART test presenter for the PAOneChannel label; all of its behaviour comes from AUiBartTestPr.
 */
package fr.pelnenia.impact.presenter.calibration.bartserver;

import javax.swing.JLabel;

public class UiBartTestPAOneChannelPr extends AUiBartTestPr {
	public UiBartTestPAOneChannelPr(final JLabel pUiBartTestPAOneChannel) {
		super(pUiBartTestPAOneChannel);
	}
}
