/*
 * Panel of three labelled combo boxes, for line, sequence and shot, each showing and editing one
 * EFixedCursorID node. Edits go from a box to its node through the box's action listener. Changes
 * go back from a node to the boxes through update, which sets every box from its node.
 */
package fr.pelnenia.visudck.us.ibst.ui_new.editor;

import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Domain of the data of a view: each dimension at its cursor or over its whole domain.
 */
public class DomainDefControlUI extends JPanel {

	private static final long serialVersionUID = -1101419983453813651L;

	private final ANodeListener lst = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			update();
		}
	};
	private final IValueNode<EFixedCursorID>[] nodes;
	private final JComboBox<EFixedCursorID>[] boxes;

	@SuppressWarnings("unchecked")
	public DomainDefControlUI(IValueNode<EFixedCursorID> incMec, IValueNode<EFixedCursorID> balElec, IValueNode<EFixedCursorID> tir) {
		super(new GridLayout(0, 2, 4, 2));
		nodes = new IValueNode[] { incMec, balElec, tir };
		boxes = new JComboBox[nodes.length];
		final String[] names = { "Line", "Sequence", "Shot" };
		for (int i = 0; i < nodes.length; i++) {
			final IValueNode<EFixedCursorID> node = nodes[i];
			boxes[i] = new JComboBox<EFixedCursorID>(EFixedCursorID.values());
			boxes[i].addActionListener(e -> {
				final Object v = ((JComboBox<?>) e.getSource()).getSelectedItem();
				// Setting a box in update fires this listener too; the identity check stops that
				// echo from writing the same value back into the node.
				if (v != node.getValue()) {
					node.setValue((EFixedCursorID) v);
				}
			});
			add(new JLabel(names[i]));
			add(boxes[i]);
			lst.listenTo(node);
		}
		update();
	}

	/**
	 * All boxes are refreshed, whichever node changed.
	 */
	private void update() {
		for (int i = 0; i < nodes.length; i++) {
			boxes[i].setSelectedItem(nodes[i].getValue());
		}
	}
}
