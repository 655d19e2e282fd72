/*
 * Single factory method that turns a source, its sample accessor and a coordinate context into an
 * IAlgoScan<CellData>, with the displayed data, ramp shape, filling algorithm and cumulation
 * criterion as settings. ScanGrObj.getAlgoBuilder() implements it by delegating to
 * SpecimenAlgoScanBuilders and wrapping the result.
 */
package fr.pelnenia.visudck.us.ibst.data.algo;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.mt.common.algo.IAccessor;
import fr.pelnenia.civavisu.mt.common.filling.FillingProcessor;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.civavisu.us.common.algo.CellData;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService;

public interface IAlgoBuilder {

    IAlgoScan<CellData> build(IProjectorFactory projectorFactory, IIBSTSrc src, IAccessor<DataAcquisition> accessor,
            CoordContext ctx, IDisplayedDataService.DisplayedData displayedData, IRampColorMap.RampShape rampShape,
            FillingProcessor.FillingAlgo fillingAlgo, AGridAlgo.CritereCumul critereCumul);
}
