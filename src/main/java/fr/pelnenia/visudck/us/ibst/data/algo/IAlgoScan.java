package fr.pelnenia.visudck.us.ibst.data.algo;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.civavisu.mt.common.algo.IAlgoGridResult;
import fr.pelnenia.civavisu.mt.common.algo.IGrid;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;

/**
 * Construction de l'image d'un scan par projection des échantillons d'une source dans une grille.
 */
public interface IAlgoScan<T> {

    /** Plans de projection des vues en vraie géométrie. */
    enum PLANPROJ {
        XY, YZ, XZ, YR, YTheta
    }

    void build(IDataProgress onProgress) throws InterruptedException;

    IAlgoGridResult getResult();

    IGrid<DataAcquisition, T> getGrid();

    CoordContext getCoordContext();
}
