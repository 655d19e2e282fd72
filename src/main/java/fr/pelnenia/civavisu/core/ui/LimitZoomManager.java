/*
 * Routes every zoom through the limits node: setZoomedUserBounds and undo only write the node, and
 * the displayed zoom is rebuilt by applyLimits at construction, after new external bounds and
 * after each transaction.
 */
package fr.pelnenia.civavisu.core.ui;

import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.util.HashMap;
import java.util.Map;

/**
 * Zoom manager whose zoom is the limits of its two quantities in a node shared by the views: zooming writes the
 * limits, and a change of the limits (by any view) zooms.
 */
public class LimitZoomManager extends StdZoomManager {

	private final IValueNode<Map<Integer, Interval>> limitsNode;
	private final int qx;
	private final int qy;

	public LimitZoomManager(IValueNode<Map<Integer, Interval>> limitsNode, int qx, int qy) {
		this.limitsNode = limitsNode;
		this.qx = qx;
		this.qy = qy;
		listenTo(limitsNode);
		applyLimits();
	}

	@Override
	public void setZoomedUserBounds(RectangularArea area) {
		if (area == null) {
			undo();
			return;
		}
		// getLimits returns a new HashMap, so the node's own map is never modified in place and
		// setValue receives a distinct map.
		final Map<Integer, Interval> limits = getLimits();
		limits.put(qx, area.getXRange());
		limits.put(qy, area.getYRange());
		limitsNode.setValue(limits);
	}

	@Override
	public void setExternalUserBounds(RectangularArea area) {
		super.setExternalUserBounds(area);
		applyLimits();
	}

	@Override
	public void undo() {
		final Map<Integer, Interval> limits = getLimits();
		// Only this manager's two quantities are cleared; limits set on other quantities stay.
		limits.remove(qx);
		limits.remove(qy);
		limitsNode.setValue(limits);
	}

	private Map<Integer, Interval> getLimits() {
		final Map<Integer, Interval> v = limitsNode.getValue();
		return v == null ? new HashMap<Integer, Interval>() : new HashMap<Integer, Interval>(v);
	}

	@Override
	public void postProcessTransaction() {
		applyLimits();
	}

	private void applyLimits() {
		if (limitsNode == null) {
			return;
		}
		final Map<Integer, Interval> limits = getLimits();
		final Interval x = limits.get(qx), y = limits.get(qy);
		final RectangularArea ext = getExternalUserBounds();
		// For example, with only qx limited to [2, 5] and external bounds of x [0, 10], y [0, 20],
		// the zoom becomes x [2, 5], y [0, 20], aligned like the external area; with neither
		// quantity limited, the zoom is reset to null.
		super.setZoomedUserBounds(x == null && y == null ? null
				: new RectangularArea(x != null ? x : ext.getXRange(), y != null ? y : ext.getYRange()).getAligned(ext));
	}
}
