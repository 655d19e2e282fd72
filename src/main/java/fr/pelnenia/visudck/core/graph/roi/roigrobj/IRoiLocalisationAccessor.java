package fr.pelnenia.visudck.core.graph.roi.roigrobj;

import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.util.List;

/**
 * Finds the ROIs of a view at a point.
 */
public interface IRoiLocalisationAccessor {

	List<IRoiNodeAccessor<? extends IRoiInstance>> getRoiContextsAt(Point2d userPoint);
}
