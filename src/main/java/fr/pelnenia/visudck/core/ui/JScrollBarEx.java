package fr.pelnenia.visudck.core.ui;

import java.awt.Component;

import javax.swing.JScrollBar;

/**
 * Swing scroll bar seen as an {@link IScrollBar}.
 */
public class JScrollBarEx extends JScrollBar implements IScrollBar {

	private static final long serialVersionUID = -2716457035585374465L;

	public JScrollBarEx(int orientation) {
		super(orientation);
	}

	@Override
	public Component getComponent() {
		return this;
	}
}
