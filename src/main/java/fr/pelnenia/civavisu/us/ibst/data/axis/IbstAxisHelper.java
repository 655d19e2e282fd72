package fr.pelnenia.civavisu.us.ibst.data.axis;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between the axes and the quantities (or the fixed dimensions 0 increment, 1 scanning, 2 sequence,
 * 3 shot) of the views.
 */
public final class IbstAxisHelper {

	private IbstAxisHelper() {
	}

	/** @return the axes of the quantities or dimensions that have one, in their order. */
	public static EIbstAxis[] convertToAxis(int[] quantities) {
		final List<EIbstAxis> axes = new ArrayList<EIbstAxis>();
		for (int q : quantities) {
			if (q == 0 || q == 1) {
				axes.add(q == 0 ? EIbstAxis.IncMec : EIbstAxis.BalMec);
			} else {
				for (EIbstAxis a : EIbstAxis.values()) {
					if (a.getQuantity() == q) {
						axes.add(a);
					}
				}
			}
		}
		return axes.toArray(new EIbstAxis[axes.size()]);
	}

	public static int convertToInt(EIbstAxis axis) {
		return axis.getQuantity();
	}
}
