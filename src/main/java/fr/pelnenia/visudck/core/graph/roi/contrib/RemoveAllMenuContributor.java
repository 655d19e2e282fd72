/*
 * Adds a "Delete all ROIs" item to the ROI menu. The item deletes every ROI of the view context
 * and then has the manager drop the graphics left without a list.
 */
package fr.pelnenia.visudck.core.graph.roi.contrib;

import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiGrObjManager;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.xtools.contrib.menu.AMenuContributor;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;

import java.awt.event.MouseEvent;

/**
 * Menu of a view: delete all the ROIs of its context.
 */
public class RemoveAllMenuContributor extends AMenuContributor<MouseEvent> {

	private final IRoiGrObjManager manager;
	/**
	 * Read each time the item runs, so it sees the ROIs present at that moment.
	 */
	private final IIbstViewContext context;

	public RemoveAllMenuContributor(IRoiGrObjManager manager, IIbstViewContext context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public String[] getMenuKeys() {
		return new String[] { RoiMenuContributor.ROI_MENU };
	}

	@Override
	public IMenuAction[] getMenuActions(String menuKey, MouseEvent event) {
		if (!RoiMenuContributor.ROI_MENU.equals(menuKey)) {
			// Keys other than the ROI menu get no item.
			return new IMenuAction[0];
		}
		return new IMenuAction[] { RoiMenuContributor.item("Delete all ROIs", () -> {
			// Each ROI context deletes itself from its owner before the manager is asked to clean
			// up.
			for (IIbstRoiContext<? extends IRoiInstance> roi : context.getRoiContextManager().getRoiContexts()) {
				roi.delete();
			}
			// Runs after the loop, so the graphics of the ROIs just deleted are no longer
			// referenced and can be removed.
			manager.removeUnreferencedRoi();
		}) };
	}
}
