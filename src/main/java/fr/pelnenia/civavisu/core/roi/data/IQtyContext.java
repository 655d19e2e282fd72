package fr.pelnenia.civavisu.core.roi.data;

import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Context of one quantity (axis <code>A</code>) of a ROI: its status, its activity, its cursor and its interval.
 */
public interface IQtyContext<A> {

	/**
	 * Role of the quantity in the ROI, held by the status node below.
	 */
	public enum EQtyStatus {
		RestrictedEnable, Extensible, SectionExtensible, XAxis, YAxis, Fixed, Maximised, WholeDomain
	}

	IValueNode<EQtyStatus> getQteStatusNode();

	IValueNode<Boolean> getActivityNode();

	/**
	 * Single cursor value of the quantity, while the interval node holds its range.
	 */
	IValueNode<Double> getDoubleCursorNode();

	IValueNode<Interval> getIntervalNode();

	IUnitNode getUnitNode();
}
