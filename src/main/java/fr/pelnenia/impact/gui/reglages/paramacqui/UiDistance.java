/*
 * Distance settings panel; getPresenter looks its presenter up in the shared registry by this very
 * instance and gives null if none has registered.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.presenter.tools.APresenter;

import javax.swing.JPanel;

/**
 * Réglage de la distance parcourue (déplacement).
 */
public class UiDistance extends JPanel {
	private static final long serialVersionUID = 1L;

	public APresenter getPresenter() {
		return APresenter.getUiPresenter(this, APresenter.class);
	}
}
