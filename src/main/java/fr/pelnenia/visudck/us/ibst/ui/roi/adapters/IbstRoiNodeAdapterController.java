package fr.pelnenia.visudck.us.ibst.ui.roi.adapters;

import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.us.ibst.data.roi.scan.IIbstScanConsistencyInfo;
import fr.pelnenia.visudck.us.ibst.ui.roi.data.ICacheRoiNode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.util.List;

/**
 * Puts a ROI context in the cache of a view when the view can show it: its two axes are two quantities of the ROI
 * and every boolean input (activities of the extended quantities) is on; otherwise the cache is emptied.
 */
public class IbstRoiNodeAdapterController extends ANodeListener {

	private final IIbstScanConsistencyInfo info;
	private final List<IROValueNode<?>> inputs;
	private final IIbstRoiContext<? extends IRoiInstance> context;
	private final ICacheRoiNode cache;

	/**
	 * Computes the cache at once, so it is right before any input changes.
	 */
	public IbstRoiNodeAdapterController(IIbstScanConsistencyInfo info, List<IROValueNode<?>> inputs,
			IIbstRoiContext<? extends IRoiInstance> context, ICacheRoiNode cache) {
		this.info = info;
		this.inputs = inputs;
		this.context = context;
		this.cache = cache;
		for (IROValueNode<?> n : inputs) {
			listenTo(n);
		}
		postProcessTransaction();
	}

	/**
	 * Recomputed from scratch on each call from the current values.
	 */
	@Override
	public void postProcessTransaction() {
		// Without consistency information nothing is shown and the cache is emptied.
		boolean shown = info != null;
		for (int q : shown ? info.getAxisQuantities() : new int[0]) {
			// Every axis quantity of the view must be among the ROI's quantities.
			shown &= context.getListOfQties().contains(EIbstAxis.convert(q));
		}
		for (IROValueNode<?> n : inputs) {
			// An input blocks only when its value is exactly Boolean.FALSE; null or a non-boolean
			// value passes. The isometric node of info never blocks.
			shown &= !Boolean.FALSE.equals(n.getValue()) || info != null && n == info.getIsIsometricNode();
		}
		cache.setValue(shown ? context : null);
	}
}
