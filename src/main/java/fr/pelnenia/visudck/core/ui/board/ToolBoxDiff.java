package fr.pelnenia.visudck.core.ui.board;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Differences between the positions of the second and the first cursors along X and Y, in the displayed units.
 */
public class ToolBoxDiff extends JPanel {

	private static final long serialVersionUID = 4960146006520101373L;
	private static final DecimalFormat FORMAT = new DecimalFormat("0.###");

	private final JLabel dx = new JLabel();
	private final JLabel dy = new JLabel();
	/**
	 * Both labels are refreshed once per transaction of the watched nodes, not once per value
	 * change.
	 */
	private final ANodeListener lst = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			update();
		}
	};
	private final IROValueNode<Double> x1, y1, x2, y2;
	private final IUnitNode unitX, unitY;

	/**
	 * @param labelX title of the X difference, "dX" if null
	 * @param labelY title of the Y difference, "dY" if null
	 */
	public ToolBoxDiff(IROValueNode<Double> x1, IROValueNode<Double> y1, IROValueNode<Double> x2, IROValueNode<Double> y2,
			IUnitNode unitX, IUnitNode unitY, String labelX, String labelY) {
		super(new GridLayout(2, 2, 4, 2));
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.unitX = unitX;
		this.unitY = unitY;
		add(new JLabel(labelX != null ? labelX : "dX"));
		add(dx);
		add(new JLabel(labelY != null ? labelY : "dY"));
		add(dy);
		// The units are watched too, because a unit change alters the displayed differences.
		for (IROValueNode<?> n : new IROValueNode<?>[] { x1, y1, x2, y2, unitX, unitY }) {
			lst.listenTo(n);
		}
		// Fills the labels right away instead of waiting for a first change.
		update();
	}

	/** @return the difference b - a in the displayed unit, NaN if a position is missing. */
	public static double difference(IROValueNode<Double> a, IROValueNode<Double> b, IUnitNode unitNode) {
		final Double va = a.getValue(), vb = b.getValue();
		if (va == null || vb == null) {
			return Double.NaN;
		}
		final IUnit u = unitNode == null ? null : unitNode.getValue();
		// Each position is converted before the subtraction, so any offset of the unit cancels out
		// of the difference.
		return u == null ? vb - va : u.getDisplayed(vb) - u.getDisplayed(va);
	}

	private static String text(double v, IUnitNode unitNode) {
		final IUnit u = unitNode == null ? null : unitNode.getValue();
		// A missing position shows as "-" with no unit.
		return Double.isNaN(v) ? "-" : FORMAT.format(v) + (u != null ? " " + u.getName() : "");
	}

	private void update() {
		dx.setText(text(difference(x1, x2, unitX), unitX));
		dy.setText(text(difference(y1, y2, unitY), unitY));
	}
}
