package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Filter of a section: keeps the points whose coordinate of the section quantity (17 x, 18 y, 19 z, 20 r,
 * 22 theta) lies within half the thickness of the cursor of that quantity.
 */
public class FilterNode extends AInstanceNode<FilterNode.IFilter> {

	public interface IFilter {
		boolean accept(double x, double y, double z);
	}

	/**
	 * Quantity code read by coordinate(); a code other than 17, 18, 19, 20 or 22 makes the filter
	 * throw when it tests a point, not when it is built.
	 */
	private final int quantity;
	private final IROValueNode<Double> cursorNode;
	private final IROValueNode<? extends Number> thicknessNode;

	public FilterNode(int quantity, IROValueNode<Double> cursorNode, IROValueNode<? extends Number> thicknessNode) {
		this.quantity = quantity;
		this.cursorNode = cursorNode;
		this.thicknessNode = thicknessNode;
		// Both nodes are listened to so that a change of cursor or thickness reaches this node.
		listenTo(cursorNode);
		listenTo(thicknessNode);
	}

	public int getQuantity() {
		return quantity;
	}

	/** @return the coordinate of the quantity of a point. */
	public static double coordinate(int quantity, double x, double y, double z) {
		switch (quantity) {
		case 17:
			return x;
		case 18:
			return y;
		case 19:
			return z;
		case 20:
			// Radius in the x-z plane; hypot keeps x*x + z*z from overflowing.
			return Math.hypot(x, z);
		case 22:
			// Angle in radians in [-pi, pi], measured from -z towards +x: (0, y, -1) gives 0 and
			// (1, y, 0) gives pi/2.
			return Math.atan2(x, -z);
		default:
			throw new IllegalArgumentException("No section along quantity " + quantity);
		}
	}

	@Override
	public IFilter newInstance() {
		final Double c = cursorNode.getValue();
		final Number t = thicknessNode.getValue();
		// Without a cursor or a thickness value, every point passes.
		if (c == null || t == null) {
			return (x, y, z) -> true;
		}
		// The sign of the thickness is dropped: cursor 10 with thickness -4 keeps coordinates 8 to
		// 12, both ends included.
		final double center = c.doubleValue(), half = Math.abs(t.doubleValue()) / 2;
		return (x, y, z) -> Math.abs(coordinate(quantity, x, y, z) - center) <= half;
	}
}
