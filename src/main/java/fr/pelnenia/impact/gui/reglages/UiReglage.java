/*
 * Settings page panel that places its only sub-panel, the distance settings, at the top of a
 * border layout and exposes it for its presenter.
 */
package fr.pelnenia.impact.gui.reglages;

import fr.pelnenia.impact.gui.reglages.paramacqui.UiDistance;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Pages des réglages.
 */
public class UiReglage extends JPanel {
	private static final long serialVersionUID = 1L;

	private final UiDistance uiDistance = new UiDistance();

	public UiReglage() {
		super(new BorderLayout());
		add(uiDistance, BorderLayout.NORTH);
	}

	public UiDistance getUiDistance() {
		return uiDistance;
	}
}
