/*
 * Spinner kept in two-way step with an integer node. The node's value is shown at construction and
 * after each transaction on the node, and each spinner change is written back when it differs.
 */
package fr.pelnenia.visudck.us.ibst.ui_new.editor;

import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IValueNode;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Spinner of an index cursor, from 0 to a maximum.
 */
public class IndexSpinner extends JSpinner {

	private static final long serialVersionUID = -1938733047282213005L;

	private final ANodeListener lst = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			update();
		}
	};
	private final IValueNode<Integer> node;

	public IndexSpinner(IValueNode<Integer> node, int max) {
		// A negative max, such as -1 from a count of zero, is clamped so the range stays 0 to 0.
		super(new SpinnerNumberModel(0, 0, Math.max(0, max), 1));
		this.node = node;
		update();
		addChangeListener(e -> {
			if (!getValue().equals(node.getValue())) {
				node.setValue((Integer) getValue());
			}
		});
		lst.listenTo(node);
	}

	/**
	 * A null node value leaves the spinner unchanged.
	 */
	private void update() {
		if (node.getValue() != null) {
			setValue(node.getValue());
		}
	}
}
