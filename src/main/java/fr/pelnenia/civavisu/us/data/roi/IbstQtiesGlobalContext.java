package fr.pelnenia.civavisu.us.data.roi;

import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Contexts of the quantities of a ROI, per axis.
 */
public class IbstQtiesGlobalContext {
	private final Map<EIbstAxis, IQtyContext<EIbstAxis>> qtyContexts = new EnumMap<EIbstAxis, IQtyContext<EIbstAxis>>(EIbstAxis.class);

	public IbstQtiesGlobalContext(Map<EIbstAxis, IQtyContext<EIbstAxis>> qtyContexts) {
		this.qtyContexts.putAll(qtyContexts);
	}

	public IQtyContext<EIbstAxis> getQtyContext(EIbstAxis axis) {
		return qtyContexts.get(axis);
	}

	/** The axes, in the order of EIbstAxis. */
	public List<EIbstAxis> getAxes() {
		return new ArrayList<EIbstAxis>(qtyContexts.keySet());
	}
}
