/*
 * Label whose text comes from a supplier, evaluated once at construction and again after each
 * transaction on any of the given nodes.
 */
package fr.pelnenia.visudck.us.ibst.ui_new.editor;

import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IDataNode;

import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

/**
 * Label whose text is computed again when one of its nodes changes.
 */
public class NodeLabel extends JLabel {

	private static final long serialVersionUID = 1796826659565393716L;
	private static final Logger LOGGER = Logger.getLogger(NodeLabel.class.getName());

	private final Supplier<String> text;
	private final ANodeListener lst = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			update();
		}
	};

	public NodeLabel(Supplier<String> text, IDataNode... nodes) {
		this.text = text;
		for (IDataNode n : nodes) {
			lst.listenTo(n);
		}
		update();
	}

	/**
	 * A runtime failure of the supplier, such as unboxing a null value, is logged at FINE and
	 * shown as a dash instead of propagating out of the listener.
	 */
	private void update() {
		try {
			setText(text.get());
		} catch (RuntimeException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
			setText("-");
		}
	}
}
