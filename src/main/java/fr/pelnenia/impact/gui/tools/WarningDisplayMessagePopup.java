/*
 * Framed warning panel with a text message above an OK button whose click removes the panel from
 * its FrameImpact window. A popup is either built with a fixed message or shared as a lazily
 * created singleton whose message is set later.
 */
package fr.pelnenia.impact.gui.tools;

import fr.m2m.resources.LocalizedString;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Fenêtre surgissante d'avertissement : un message et un bouton qui la ferme.
 */
public class WarningDisplayMessagePopup extends JPanel {
	private static final long serialVersionUID = 1L;

	private static WarningDisplayMessagePopup singleton;

	private final JLabel descriptionLabel = new JLabel();

	public WarningDisplayMessagePopup() {
		super(new BorderLayout(10, 10));
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(getForeground(), 2), BorderFactory.createEmptyBorder(15, 15, 15, 15)));
		final JButton lOk = new JButton(ResourceService.getString(LocalizedResources.General.PopUp.Display.BTN_OK));
		// Expects the panel to sit inside a FrameImpact: in any other window the cast fails, and
		// outside any window the removePanel call is made on null.
		lOk.addActionListener(e -> ((FrameImpact)SwingUtilities.getWindowAncestor(this)).removePanel(this));
		add(descriptionLabel, BorderLayout.CENTER);
		add(lOk, BorderLayout.SOUTH);
	}

	public WarningDisplayMessagePopup(final LocalizedString pDescription) {
		this();
		setWarningDescription(pDescription);
	}

	public static synchronized WarningDisplayMessagePopup getSingleton() {
		if (singleton == null)
			singleton = new WarningDisplayMessagePopup();
		return singleton;
	}

	public void setWarningDescription(final LocalizedString pDescription) {
		descriptionLabel.setText(pDescription.toString());
		// Resizing to the preferred size after each new text keeps the panel's bounds matched to
		// the message length.
		setSize(getPreferredSize());
	}
}
