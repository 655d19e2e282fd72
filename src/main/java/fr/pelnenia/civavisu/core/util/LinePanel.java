package fr.pelnenia.civavisu.core.util;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Panel laying out its items one per line, top to bottom.
 */
public class LinePanel extends JPanel {

	private static final long serialVersionUID = 4470375932312286131L;

	public LinePanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}
}
