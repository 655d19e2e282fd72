package fr.pelnenia.visudck.core.services;

import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.visudck.core.graph.roi.IRoiGrObjManager;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.RoiListNode;
import fr.pelnenia.visudck.core.graph.roi.RoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.RoiShape;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.IRoiCreationEndedReceptor;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.IValuedRoiContext;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.RoiGrObjManager;
import fr.pelnenia.visudck.core.ui.IServiceSupportView;

import javax.swing.SwingUtilities;

/**
 * Lets the user draw ROIs on a view. The drawn ROIs are kept in a list of ROIs shown by the view.
 */
public class RoiCreationService implements IRoiCreationEndedReceptor {

	private final IServiceSupportView view;
	private final RoiListNode createdRoiListNode = new RoiListNode();
	private boolean listShown = false;
	private int createdCount = 0;
	private IRoiNodeAccessor<RoiShape> drawnRoi;

	public RoiCreationService(IServiceSupportView view) {
		this.view = view;
	}

	/**
	 * @return the list of the ROIs drawn on the view.
	 */
	public RoiListNode getCreatedRoiListNode() {
		return createdRoiListNode;
	}

	/**
	 * Starts the drawing of a ROI of the given type, ending the drawing or refusal in progress; a type the view does
	 * not authorize is refused.
	 */
	public void startRoiCreation(ERoi type) {
		final IRoiGrObjManager manager = view.getRoiGrObjManager();
		if (!listShown) {
			manager.addListRoiNode(createdRoiListNode);
			listShown = true;
		}
		if (manager.isRoiServiceStarted()) {
			manager.stopRoiService();
		}
		final IRoiNodeAccessor<RoiShape> roiNode = new RoiNodeAccessor<RoiShape>(new RoiShape(type), createdRoiListNode, type + " " + (createdCount + 1));
		drawnRoi = roiNode;
		manager.startRoiService(this, new IValuedRoiContext() {
			@Override
			public ERoi getTypeRoi() {
				return roiNode.getRoiInstanceNode().getValue().getRoiType();
			}

			@Override
			public IRoiNodeAccessor<? extends IRoiInstance> getRoiNode() {
				return roiNode;
			}
		});
	}

	/**
	 * The ROI being drawn is selected in the view: it is unselected before the manager forgets it.
	 */
	private IRoiNodeAccessor<RoiShape> unselectDrawnRoi() {
		final IRoiNodeAccessor<RoiShape> roi = drawnRoi;
		drawnRoi = null;
		if (roi != null) {
			roi.getSelectedNode().setValue(false);
		}
		return roi;
	}

	@Override
	public void stopRoiService(final RoiGrObjManager manager, final IValuedRoiContext context) {
		final IRoiNodeAccessor<RoiShape> roi = unselectDrawnRoi();
		// the drawn ROI joins the list, selected, once the manager has ended its creation
		SwingUtilities.invokeLater(() -> {
			manager.stopRoiService();
			if (context != null) {
				createdCount++;
				createdRoiListNode.add(roi);
				roi.getSelectedNode().setValue(true);
			}
		});
	}
}
