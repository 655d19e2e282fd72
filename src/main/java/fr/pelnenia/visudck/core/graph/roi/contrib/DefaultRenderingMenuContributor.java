package fr.pelnenia.visudck.core.graph.roi.contrib;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiGrObjManager;
import fr.pelnenia.xtools.contrib.menu.AMenuContributor;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;

import java.awt.event.MouseEvent;

/**
 * Menu of the rendering of the ROIs of a view: show or hide their annotations.
 */
public class DefaultRenderingMenuContributor extends AMenuContributor<MouseEvent> {

	private final IRoiGrObjManager manager;
	private boolean displayComments = false;

	/** @param context the context of the view, whose ROIs the manager draws */
	public DefaultRenderingMenuContributor(IRoiGrObjManager manager, IIbstViewContext context) {
		this.manager = manager;
	}

	@Override
	public String[] getMenuKeys() {
		return new String[] { RoiMenuContributor.ROI_MENU };
	}

	@Override
	public IMenuAction[] getMenuActions(String menuKey, MouseEvent context) {
		if (!RoiMenuContributor.ROI_MENU.equals(menuKey)) {
			return new IMenuAction[0];
		}
		return new IMenuAction[] { RoiMenuContributor.item(displayComments ? "Hide annotations" : "Show annotations", () -> {
			displayComments = !displayComments;
			manager.setDisplayAnnotationComments(displayComments);
		}) };
	}
}
