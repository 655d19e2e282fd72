/*
 * Builds a collapsible panel. A header with a toggle button sits above the content, with an
 * optional dock button beside it, and the toggle's selection drives whether the content is
 * visible.
 */
package fr.pelnenia.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Swing helpers.
 */
public final class UIHelper {

	private UIHelper() {
	}

	/**
	 * A pane showing or hiding its content from a title button, with a dock button when a listener is given.
	 */
	public static JPanel createCollapsiblePane(final Component content, String title, ActionListener dockListener,
			boolean collapsed, boolean framed) {
		final JPanel pane = new JPanel(new BorderLayout());
		final JPanel header = new JPanel(new BorderLayout());
		// The toggle starts selected exactly when the pane starts expanded, matching
		// setVisible(!collapsed) below.
		final JToggleButton toggle = new JToggleButton(title, !collapsed);
		toggle.addActionListener(e -> {
			content.setVisible(toggle.isSelected());
			// Revalidating makes the BorderLayout lay out again, so the pane shrinks or grows with
			// the hidden or shown content.
			pane.revalidate();
		});
		header.add(toggle, BorderLayout.CENTER);
		// Without a listener no dock button is added, so the header holds only the toggle.
		if (dockListener != null) {
			final JButton dock = new JButton("\u2197");
			dock.addActionListener(dockListener);
			header.add(dock, BorderLayout.LINE_END);
		}
		content.setVisible(!collapsed);
		pane.add(header, BorderLayout.NORTH);
		pane.add(content, BorderLayout.CENTER);
		if (framed) {
			pane.setBorder(BorderFactory.createEtchedBorder());
		}
		return pane;
	}
}
