package fr.pelnenia.visudck.core.graph.roi;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.GrObjContainer;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.ARoiGrObj;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Draws the ROIs that are not selected, in idle mode and all at once (cached), and finds the one under the mouse.
 * These ROIs do not receive the events.
 */
public class InactiveGrObjManager<T extends IRoiNodeAccessor<? extends IRoiInstance>> {

	private final GrObjContainer drawingGrObj = new InactiveGrObjContainer();
	private final ANodeListener frameListener = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			setGrObjUnderMouse(null);
		}
	};
	private ARoiGrObj<?, ?> grObjUnderMouse;

	public InactiveGrObjManager(IROValueNode<CoordContext> coordContextNode) {
		frameListener.listenTo(coordContextNode);
		drawingGrObj.useCache(true);
	}

	/**
	 * @return the graphic drawing the inactive ROIs.
	 */
	public GrObj getDrawingGrObj() {
		return drawingGrObj;
	}

	/**
	 * Adds a ROI graphic; null (a ROI no longer shown) is ignored.
	 */
	public void addRoiGrObj(ARoiGrObj<?, ?> roiGrObj) {
		if (roiGrObj == null) {
			return;
		}
		roiGrObj.setIdleMode();
		roiGrObj.setActive(false);
		drawingGrObj.addGraphic(roiGrObj);
	}

	public void removeRoiGrObj(IRoiGrObj<?, ?> roiGrObj) {
		final ARoiGrObj<?, ?> grObj = (ARoiGrObj<?, ?>) roiGrObj;
		if (drawingGrObj.removeGraphic(grObj)) {
			if (grObj == grObjUnderMouse) {
				grObjUnderMouse = null;
			}
			grObj.setActive(true);
			grObj.setIdleMode(false);
		}
	}

	/**
	 * @return the inactive ROI under the mouse (the topmost one), or null.
	 */
	public IRoiGrObj<?, ?> getGrObjUnderMouse() {
		return grObjUnderMouse;
	}

	private void setGrObjUnderMouse(ARoiGrObj<?, ?> grObj) {
		if (grObj != grObjUnderMouse) {
			// the ROI under the mouse is highlighted
			if (grObjUnderMouse != null) {
				grObjUnderMouse.setIdleMode(true);
			}
			grObjUnderMouse = grObj;
			if (grObj != null) {
				grObj.setIdleMode(false);
			}
		}
	}

	/**
	 * Container of the inactive ROIs, following the mouse over them.
	 */
	private class InactiveGrObjContainer extends GrObjContainer {

		@Override
		public boolean mouseMoved(MouseEvent evt, CoordContext context) {
			ARoiGrObj<?, ?> found = null;
			final List<GrObj> graphics = getListGraphic();
			for (int i = graphics.size() - 1; i >= 0 && found == null; i--) {
				final ARoiGrObj<?, ?> roiGrObj = (ARoiGrObj<?, ?>) graphics.get(i);
				if (roiGrObj.isIn(context, evt.getPoint())) {
					found = roiGrObj;
				}
			}
			setGrObjUnderMouse(found);
			return false;
		}
	}
}
