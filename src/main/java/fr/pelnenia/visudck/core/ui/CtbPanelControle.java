package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel of controls of a tool box, one item per line.
 */
public class CtbPanelControle extends JPanel {

	private static final long serialVersionUID = 6120848305006532458L;

	public CtbPanelControle() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void addPanelItem(Component item) {
		if (item != null) {
			add(item);
		}
	}

	/**
	 * Adds a check box bound to a boolean node both ways.
	 */
	public JCheckBox addCheckBox(String label, IValueNode<Boolean> node) {
		final NodeCheckBox box = new NodeCheckBox(label, node);
		add(box);
		return box;
	}

	private static class NodeCheckBox extends JCheckBox implements ActionListener {

		private static final long serialVersionUID = -7440366208716380290L;
		private final IValueNode<Boolean> node;
		private final ANodeListener lst = new ANodeListener() {
			@Override
			public void postProcessTransaction() {
				setSelected(Boolean.TRUE.equals(node.getValue()));
			}
		};

		NodeCheckBox(String label, IValueNode<Boolean> node) {
			super(label, Boolean.TRUE.equals(node.getValue()));
			this.node = node;
			setEnabled(node.isSettable());
			addActionListener(this);
			lst.listenTo(node);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			node.setValue(isSelected());
		}
	}
}
