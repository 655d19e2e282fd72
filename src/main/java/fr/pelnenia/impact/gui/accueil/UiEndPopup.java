/*
 * A confirmation panel for ending the session: a message in the centre, and a power-off button and
 * a cancel button below it. Power-off sets a flag and then asks the application to quit in EXIT
 * mode, so isPowerOffByPanel is already true while the quit runs. Cancel removes the panel from
 * its FrameImpact, and the main page stays in place.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.m2m.capture.application.QuitMode;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.gui.main.FrameImpact;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Fenêtre de fin : éteindre l'appareil ou annuler.
 */
public class UiEndPopup extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel messageLabel = new JLabel();
	private final JButton powerOffButton = new JButton();
	private final JButton cancelButton = new JButton();
	private boolean powerOffByPanel;

	public UiEndPopup() {
		super(new BorderLayout(10, 10));
		// The line border takes the foreground colour the panel has at construction time; later
		// theme or colour changes do not update it.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(getForeground(), 2), BorderFactory.createEmptyBorder(15, 15, 15, 15)));
		final JPanel lButtons = new JPanel(new FlowLayout());
		lButtons.add(powerOffButton);
		lButtons.add(cancelButton);
		add(messageLabel, BorderLayout.CENTER);
		add(lButtons, BorderLayout.SOUTH);
		powerOffButton.addActionListener(e -> {
			// The flag is set before quit is called so that code running during the quit can read
			// it. Nothing here ever resets it to false.
			powerOffByPanel = true;
			GekkoUtil.getApplication().quit(QuitMode.EXIT);
		});
		// This needs the panel to be shown inside a FrameImpact. removePanel takes it off the
		// layered pane, where putPanel placed it.
		cancelButton.addActionListener(e -> ((FrameImpact)SwingUtilities.getWindowAncestor(this)).removePanel(this));
	}

	/** L'arrêt a été demandé depuis cette fenêtre. */
	public boolean isPowerOffByPanel() {
		return powerOffByPanel;
	}

	public JLabel getMessageLabel() {
		return messageLabel;
	}

	public JButton getPowerOffButton() {
		return powerOffButton;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}
}
