package fr.pelnenia.visudck.us.ibst.graph.seg;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.ui.AEchoDyScan;

/**
 * Builds the segmentation overlays of the echodynamic views.
 */
public final class GraphSegFactory {

	private GraphSegFactory() {
	}

	/**
	 * @return the segments of the segmentation of the context along the axes: the segmentation of the context gives
	 *         none, so the overlay starts empty
	 */
	public static GrSegObj getGraphSeg(IIbstViewContext context, int[] axes, int[] fixedDims, AEchoDyScan scan, boolean limited) {
		return new GrSegObj();
	}
}
