/*
 * A card panel with one centred label for each BART mode; each card is named after its enum
 * constant. CardLayout first shows the first card added, the waiting text of TEST_EMPTY. The other
 * three labels start empty and are handed out by getters for other code to fill. setSelectedItem
 * switches the visible card.
 */
package fr.pelnenia.impact.gui.calibration.bartserver;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;

import java.awt.CardLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panneau affiché pendant qu'un client BART pilote l'appareil : une page par mode de test.
 */
public class UiBartServer extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant's name() is also the card name used by add and show.
	 */
	public enum EnumBartMode {
		TEST_EMPTY, TEST_CONV, TEST_PA, TEST_PA1CH
	}

	private final CardLayout cardLayout = new CardLayout();
	/**
	 * The only card whose text is set here, a localized waiting message.
	 */
	private final JLabel uiBartTestEmpty = new JLabel(ResourceService.getString(LocalizedResources.Bart.LBL_WAITING), SwingConstants.CENTER);
	private final JLabel uiBartTestConv = new JLabel("", SwingConstants.CENTER);
	private final JLabel uiBartTestPA = new JLabel("", SwingConstants.CENTER);
	private final JLabel uiBartTestPAOneChannel = new JLabel("", SwingConstants.CENTER);

	public UiBartServer() {
		setLayout(cardLayout);
		add(uiBartTestEmpty, EnumBartMode.TEST_EMPTY.name());
		add(uiBartTestConv, EnumBartMode.TEST_CONV.name());
		add(uiBartTestPA, EnumBartMode.TEST_PA.name());
		add(uiBartTestPAOneChannel, EnumBartMode.TEST_PA1CH.name());
	}

	public void setSelectedItem(final EnumBartMode pMode) {
		// Uses the same name() key as the constructor; null throws NullPointerException.
		cardLayout.show(this, pMode.name());
	}

	public JLabel getUiBartTestConv() {
		return uiBartTestConv;
	}

	public JLabel getUiBartTestPA() {
		return uiBartTestPA;
	}

	public JLabel getUiBartTestPAOneChannel() {
		return uiBartTestPAOneChannel;
	}
}
