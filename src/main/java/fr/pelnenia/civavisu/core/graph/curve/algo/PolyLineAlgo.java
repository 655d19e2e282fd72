package fr.pelnenia.civavisu.core.graph.curve.algo;

import fr.pelnenia.civavisu.core.graph.IDataAccessor;
import fr.pelnenia.civavisu.core.graph.IDataProgress;

import java.awt.geom.GeneralPath;

/**
 * Builds the path of polylines in user coordinates.
 */
public class PolyLineAlgo {

	/**
	 * Polylines: each array holds the points as (x, y) pairs; null arrays are skipped.
	 */
	public interface Accessor extends IDataAccessor {
		double[][] getPoints(IDataProgress progress) throws InterruptedException;
	}

	/**
	 * @return the path of the polylines; NaN points break a line.
	 */
	public GeneralPath buildPath(Accessor accessor, IDataProgress progress) throws InterruptedException {
		final GeneralPath path = new GeneralPath();
		final double[][] lines = accessor.getPoints(progress);
		if (lines != null) {
			for (double[] line : lines) {
				boolean down = false;
				for (int i = 0; line != null && i + 1 < line.length; i += 2) {
					if (Double.isNaN(line[i]) || Double.isNaN(line[i + 1])) {
						down = false;
					} else if (down) {
						path.lineTo(line[i], line[i + 1]);
					} else {
						path.moveTo(line[i], line[i + 1]);
						down = true;
					}
				}
			}
		}
		return path;
	}
}
