package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Panel of controls of a tool box, one item per line. The controls are bound both ways to nodes.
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
	 * @param separated if a separator is put before the item.
	 */
	public void addPanelItem2(Component item, boolean separated) {
		if (separated) {
			add(new JSeparator());
		}
		addPanelItem(item);
	}

	/**
	 * Adds a line of items, side by side.
	 * 
	 * @param separated if a separator is put before the line.
	 */
	public void addLine2(Component[] items, boolean separated) {
		final JPanel line = new JPanel(new FlowLayout(FlowLayout.LEADING));
		for (Component item : items) {
			line.add(item);
		}
		addPanelItem2(line, separated);
	}

	/**
	 * Adds a check box bound to a boolean node.
	 */
	public JCheckBox addCheckBox(String label, IValueNode<Boolean> node) {
		return addCheckBox(label, node, null);
	}

	/**
	 * Adds a check box bound to a boolean node, enabled while <code>enabledNode</code> (if any) is true.
	 */
	public JCheckBox addCheckBox(String label, IValueNode<Boolean> node, IROValueNode<Boolean> enabledNode) {
		final NodeCheckBox box = new NodeCheckBox(label, node, enabledNode);
		add(box);
		return box;
	}

	/**
	 * Adds a line with the label and the value of a node, shown in its unit and edited if <code>editable</code>.
	 */
	public void addCursorView(String label, IValueNode<Double> node, IUnitNode<? extends IUnit> unitNode, boolean editable) {
		addLine2(new Component[] {new JLabel(label), new CursorField(node, unitNode, editable)}, false);
	}

	private static class NodeCheckBox extends JCheckBox implements ActionListener {

		private static final long serialVersionUID = -7440366208716380290L;
		private final IValueNode<Boolean> node;
		private final IROValueNode<Boolean> enabledNode;
		private final ANodeListener lst = new ANodeListener() {
			@Override
			public void postProcessTransaction() {
				update();
			}
		};

		NodeCheckBox(String label, IValueNode<Boolean> node, IROValueNode<Boolean> enabledNode) {
			super(label);
			this.node = node;
			this.enabledNode = enabledNode;
			addActionListener(this);
			lst.listenTo(node);
			lst.listenTo(enabledNode);
			update();
		}

		private void update() {
			setSelected(Boolean.TRUE.equals(node.getValue()));
			setEnabled(node.isSettable() && (enabledNode == null || Boolean.TRUE.equals(enabledNode.getValue())));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			node.setValue(isSelected());
		}
	}

	private static class CursorField extends JTextField implements ActionListener {

		private static final long serialVersionUID = 4102622573593391213L;
		private final IValueNode<Double> node;
		private final IUnitNode<? extends IUnit> unitNode;
		private final ANodeListener lst = new ANodeListener() {
			@Override
			public void postProcessTransaction() {
				update();
			}
		};

		CursorField(IValueNode<Double> node, IUnitNode<? extends IUnit> unitNode, boolean editable) {
			super(8);
			this.node = node;
			this.unitNode = unitNode;
			setEditable(editable && node.isSettable());
			addActionListener(this);
			lst.listenTo(node);
			lst.listenTo(unitNode);
			update();
		}

		private void update() {
			final Double raw = node.getValue();
			final IUnit unit = unitNode == null ? null : unitNode.getValue();
			setText(raw == null ? "" : String.valueOf(unit == null ? raw : unit.getDisplayed(raw)));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				final double displayed = Double.parseDouble(getText().trim().replace(',', '.'));
				final IUnit unit = unitNode == null ? null : unitNode.getValue();
				node.setValue(unit == null ? displayed : unit.getRaw(displayed));
			} catch (NumberFormatException ex) {
				update();
			}
		}
	}
}
