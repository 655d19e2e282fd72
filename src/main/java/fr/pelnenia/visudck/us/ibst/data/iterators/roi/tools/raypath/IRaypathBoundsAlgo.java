package fr.pelnenia.visudck.us.ibst.data.iterators.roi.tools.raypath;

import fr.pelnenia.civavisu.core.util.RayPath3D;

import java.util.List;

/**
 * Intersection du trajet d'un rai avec une région.
 */
public interface IRaypathBoundsAlgo {

    /** @return les temps de vol d'entrée et de sortie de la région, par paires croissantes. */
    List<Double> computeBounds(RayPath3D rayPath, int incMec, int balMec) throws InterruptedException;
}
