package fr.pelnenia.visudck.core.graph.roi;

import fr.pelnenia.civavisu.core.graph.CoordContext;

import java.awt.event.MouseEvent;

/**
 * Graphic of a ROI of shape <code>A</code> given by its nodes <code>R</code>.
 */
public interface IRoiGrObj<A extends IRoiInstance, R extends IRoiNodeAccessor<? extends IRoiInstance>> {

	R getRoiNode();

	void setDisplayComments(boolean displayComments);

	boolean mousePressed(MouseEvent evt, CoordContext context);
}
