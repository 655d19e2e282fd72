/*
 * Keeps the list of ROI contexts of a RoiContextManager whose selected flag is true.
 * postProcessTransaction rebuilds that list from the flags, in the manager's order, and setValue
 * writes the flags rather than storing the list.
 */
package fr.pelnenia.civavisu.us.ibst.roi.data;

import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.us.ibst.oper.RoiContextManager;
import fr.pelnenia.xtools.dn.ValueNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Contextes de ROI selectionnes parmi ceux du gestionnaire ; fixer la liste change la selection.
 */
public class SelectedRoiNode extends ValueNode<List<IIbstRoiContext<? extends IRoiInstance>>> {
	private final RoiContextManager manager;

	public SelectedRoiNode(RoiContextManager manager) {
		this.manager = manager;
		listenTo(manager);
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() {
		final List<IIbstRoiContext<? extends IRoiInstance>> sel = new ArrayList<IIbstRoiContext<? extends IRoiInstance>>();
		for (IIbstRoiContext<? extends IRoiInstance> c : manager.getRoiContexts()) {
			// Listens to each context's selected node, not only to the manager, so that a flag
			// changed elsewhere is also followed.
			listenTo(c.getSelectedNode());
			if (Boolean.TRUE.equals(c.getSelectedNode().getValue())) sel.add(c);
		}
		changeCurrentValue(sel);
	}

	@Override
	public void setValue(List<IIbstRoiContext<? extends IRoiInstance>> selection) {
		for (IIbstRoiContext<? extends IRoiInstance> c : manager.getRoiContexts()) {
			// A context is flagged only if it is in the list, and a null list clears every flag.
			// Listed contexts that the manager lacks are ignored. With A, B and C managed, [C, A]
			// sets A and C true and B false.
			c.getSelectedNode().setValue(selection != null && selection.contains(c));
		}
	}
}
