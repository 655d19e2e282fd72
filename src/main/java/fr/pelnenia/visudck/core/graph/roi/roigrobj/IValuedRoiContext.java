package fr.pelnenia.visudck.core.graph.roi.roigrobj;

import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;

/**
 * A ROI to create: its type and its nodes.
 */
public interface IValuedRoiContext {

	ERoi getTypeRoi();

	IRoiNodeAccessor<? extends IRoiInstance> getRoiNode();
}
