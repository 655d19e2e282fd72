/*
 * Keeps a colour and an icon node whose value is a 12-pixel square of that colour with a black
 * border. A new icon replaces the old one on each colour change.
 */
package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icone de contexte : un carre de la couleur du contexte.
 */
public class IconManager implements IIconManager {
	private final IValueNode<Icon> iconNode = new ValueNode<Icon>();
	private Color color;

	public IconManager(Color color) {
		// Sets the first icon, so the node has a value as soon as the manager exists.
		changeColorIconNode(color);
	}

	@Override
	public IValueNode<Icon> getIconNode() {
		return iconNode;
	}

	@Override
	public Color getColorIcon() {
		return color;
	}

	@Override
	public void changeColorIconNode(final Color aColor) {
		color = aColor;
		iconNode.setValue(new Icon() {
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(aColor);
				g.fillRect(x, y, 12, 12);
				g.setColor(Color.BLACK);
				// Width and height 11 trace the outer edge of the same 12-pixel square, since
				// drawRect covers one pixel more than its size.
				g.drawRect(x, y, 11, 11);
			}

			@Override
			public int getIconWidth() {
				return 12;
			}

			@Override
			public int getIconHeight() {
				return 12;
			}
		});
	}
}
