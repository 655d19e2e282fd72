/*
 * Holds the ROI contexts of a view context in insertion order and, as a data node, notifies its
 * listeners after each change. getRoiContexts hands out a read-only snapshot, so callers can keep
 * iterating while contexts are added or removed.
 */
package fr.pelnenia.visudck.us.ibst.oper;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.xtools.dn.ADataNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contextes des ROI d'un contexte de vue ; previent ses auditeurs de chaque ajout ou retrait.
 */
public class RoiContextManager extends ADataNode implements IRoiNodeAccessor.IRoiContextOwner {
	private final List<IIbstRoiContext<? extends IRoiInstance>> roiContexts = new ArrayList<IIbstRoiContext<? extends IRoiInstance>>();

	public RoiContextManager(Contributor contributor) {
	}

	public List<IIbstRoiContext<? extends IRoiInstance>> getRoiContexts() {
		// Copying before wrapping makes the result a snapshot: later additions or removals do not
		// show in a list already returned.
		return Collections.unmodifiableList(new ArrayList<IIbstRoiContext<? extends IRoiInstance>>(roiContexts));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addRoiContexts(List<? extends IIbstRoiContext> contexts) {
		roiContexts.addAll((List) contexts);
		notifyDataNodeChange();
	}

	public void removeRoiContext(IIbstRoiContext<? extends IRoiInstance> context) {
		// Listeners are notified only when an entry was actually removed.
		if (roiContexts.remove(context)) notifyDataNodeChange();
	}

	@Override
	public void deleteRoi(IRoiNodeAccessor<? extends IRoiInstance> roi) {
		// Matches by identity, not equals, and removes every entry that is the given object; there
		// is one notification at most.
		if (roiContexts.removeIf(c -> c == roi)) notifyDataNodeChange();
	}
}
