package fr.pelnenia.visudck.core.graph.roi.roigrobj;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.RoiNodeAccessor;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Builds the graphics of the ROIs.
 */
public final class RoiGrObjFactory {

	private RoiGrObjFactory() {
	}

	/**
	 * @param roiNode the ROI.
	 * @param coordContextNode the coordinate context of the view.
	 * @param externalBoundsNode bounds the ROI is kept in while it is edited (its value may be null).
	 * @param editing if the graphic draws a new ROI.
	 * @param displayComments if the ROI's comment is shown.
	 * @param isIsometricNode if the view is isometric.
	 */
	public static ARoiGrObj<?, IRoiNodeAccessor<? extends IRoiInstance>> buildRoiGrObj(IRoiNodeAccessor<? extends IRoiInstance> roiNode, IROValueNode<CoordContext> coordContextNode,
			IROValueNode<RectangularArea> externalBoundsNode, boolean editing, boolean displayComments, IROValueNode<Boolean> isIsometricNode) {
		return new ShapeRoiGrObj(roiNode, externalBoundsNode, editing, displayComments);
	}

	/**
	 * @return a new ROI of the shape, owned by the ROI contexts of the view context.
	 */
	public static IRoiNodeAccessor<IRoiInstance> buildShapeRoiNode(IRoiInstance roi, IIbstViewContext context) {
		return new RoiNodeAccessor<IRoiInstance>(roi, context.getRoiContextManager(), roi.getRoiType().toString());
	}
}
