package fr.pelnenia.visudck.us.ibst.graph;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.mt.common.algo.GridImage;
import fr.pelnenia.civavisu.mt.common.algo.IGrid;
import fr.pelnenia.civavisu.us.common.algo.CellData;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;

/**
 * Samples of a source projected on a grid of one cell per drawing pixel of a coordinate context.
 */
public interface IAlgoResult {

	CoordContext getCoordContext();

	IGrid<DataAcquisition, CellData> getGrid();

	/** @return the rasterised grid: displayed value, amplitude and wave of each pixel. */
	GridImage getGridImage();
}
