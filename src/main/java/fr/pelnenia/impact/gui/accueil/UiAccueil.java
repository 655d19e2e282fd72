/*
 * Builds the home page: a title, a version label and a quit button, stacked in one GridBag column
 * with 10-pixel insets around each. The labels and the button start without text; the getters let
 * other code fill them. The quit button shows the end popup held by this page as a popup of the
 * enclosing FrameImpact.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.gui.main.FrameImpact;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Page d'accueil.
 */
public class UiAccueil extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel = new JLabel();
	private final JLabel versionLabel = new JLabel();
	private final JButton quitButton = new JButton();
	private final UiEndPopup uiEndPopup = new UiEndPopup();

	public UiAccueil() {
		super(new GridBagLayout());
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 48f));
		final GridBagConstraints lConstraints = new GridBagConstraints();
		// gridx 0 with the default relative gridy puts each added component below the previous
		// one. The same constraints object can be reused because GridBagLayout keeps its own copy
		// for each component.
		lConstraints.gridx = 0;
		lConstraints.insets = new Insets(10, 10, 10, 10);
		add(titleLabel, lConstraints);
		add(versionLabel, lConstraints);
		add(quitButton, lConstraints);
		// This only works while the page is displayed inside a FrameImpact, since
		// getWindowAncestor and the cast both depend on that. The one-argument putPanel shows the
		// popup on the popup layer, not as a page.
		quitButton.addActionListener(e -> ((FrameImpact)SwingUtilities.getWindowAncestor(this)).putPanel(uiEndPopup));
	}

	public JLabel getTitleLabel() {
		return titleLabel;
	}

	public JLabel getVersionLabel() {
		return versionLabel;
	}

	public JButton getQuitButton() {
		return quitButton;
	}

	public UiEndPopup getUiEndPopup() {
		return uiEndPopup;
	}
}
