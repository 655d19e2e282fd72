/*
 * Holds the nodes that describe one ROI quantity (status, unit, cursor, activity and interval) and
 * returns each one unchanged through the IQtyContext getters; USQtyContextProvider.put builds one
 * for each axis.
 */
package fr.pelnenia.civavisu.us.data.roi;

import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Context of one quantity (IBST axis) of a ROI.
 */
public class IbstQtyContext implements IQtyContext<EIbstAxis> {
	/**
	 * Nothing is checked or copied: each getter returns the very node passed to the constructor,
	 * so the context follows later changes to those nodes.
	 */
	private final IValueNode<EQtyStatus> statusNode;
	private final IUnitNode unitNode;
	private final IValueNode<Double> cursorNode;
	private final IValueNode<Boolean> activityNode;
	private final IValueNode<Interval> intervalNode;

	public IbstQtyContext(EIbstAxis axis, IValueNode<EQtyStatus> statusNode, IUnitNode unitNode, IValueNode<Double> cursorNode, IValueNode<Boolean> activityNode, IValueNode<Interval> intervalNode) {
		this.statusNode = statusNode;
		this.unitNode = unitNode;
		this.cursorNode = cursorNode;
		this.activityNode = activityNode;
		this.intervalNode = intervalNode;
	}

	@Override
	public IValueNode<EQtyStatus> getQteStatusNode() {
		return statusNode;
	}

	@Override
	public IValueNode<Boolean> getActivityNode() {
		return activityNode;
	}

	@Override
	public IValueNode<Double> getDoubleCursorNode() {
		return cursorNode;
	}

	@Override
	public IValueNode<Interval> getIntervalNode() {
		return intervalNode;
	}

	@Override
	public IUnitNode getUnitNode() {
		return unitNode;
	}
}
