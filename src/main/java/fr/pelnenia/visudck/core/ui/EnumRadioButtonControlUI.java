/*
 * Shows one radio button per given value, labelled with its toString, and keeps the node and the
 * buttons in step both ways. Clicking a button writes its value into the node. A listener on the
 * node selects the matching button after each transaction.
 */
package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Radio buttons choosing the value of an enum node among given values.
 */
public class EnumRadioButtonControlUI<E extends Enum<E>> extends JPanel {

	private static final long serialVersionUID = -2171548209893934112L;

	private final JRadioButton[] buttons;
	private final E[] values;
	private final IROValueNode<E> node;
	private final ANodeListener lst = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			update();
		}
	};

	@SuppressWarnings("unchecked")
	public EnumRadioButtonControlUI(final IROValueNode<E> node, E[] values) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.node = node;
		this.values = values;
		this.buttons = new JRadioButton[values.length];
		final ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < values.length; i++) {
			final E v = values[i];
			buttons[i] = new JRadioButton(v.toString());
			// Buttons are enabled only when the node is a writable value node; a read-only node is
			// still shown.
			buttons[i].setEnabled(node instanceof IValueNode && ((IValueNode<E>) node).isSettable());
			// The cast cannot fail when clicked, since the button is disabled unless the node is a
			// value node.
			buttons[i].addActionListener(e -> ((IValueNode<E>) node).setValue(v));
			group.add(buttons[i]);
			add(buttons[i]);
		}
		lst.listenTo(node);
		// Selects the button of the node's current value right away, without waiting for a
		// transaction.
		update();
	}

	private void update() {
		for (int i = 0; i < values.length; i++) {
			// Comparing by identity works because each enum constant exists once; a null value or
			// one absent from the array matches no button.
			buttons[i].setSelected(values[i] == node.getValue());
		}
	}
}
