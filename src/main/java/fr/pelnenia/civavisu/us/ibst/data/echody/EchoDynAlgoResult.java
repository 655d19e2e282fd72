package fr.pelnenia.civavisu.us.ibst.data.echody;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.mt.common.algo.GridImage;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Echodynamic curves of a projected image: the maximum amplitude of each column (along user X) and of each row (along
 * user Y).
 */
public class EchoDynAlgoResult {

	private final double[][] columns;
	private final double[][] rows;

	public EchoDynAlgoResult(GridImage image, CoordContext ctx) {
		final int w = image.getWidth(), h = image.getHeight();
		final double[] colMax = new double[w], rowMax = new double[h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				final double a = Math.abs(image.getAmp(x, y));
				if (!Double.isNaN(a)) {
					colMax[x] = Math.max(colMax[x], a);
					rowMax[y] = Math.max(rowMax[y], a);
				}
			}
		}
		final AffineTransform tr = ctx.getDraw2UserTransform();
		columns = new double[][] { new double[2 * w] };
		for (int x = 0; x < w; x++) {
			columns[0][2 * x] = tr.transform(new Point2D.Double(x + .5, 0), null).getX();
			columns[0][2 * x + 1] = colMax[x];
		}
		rows = new double[][] { new double[2 * h] };
		for (int y = 0; y < h; y++) {
			rows[0][2 * y] = rowMax[y];
			rows[0][2 * y + 1] = tr.transform(new Point2D.Double(0, y + .5), null).getY();
		}
	}

	/** @return the (user X, maximum) polyline of the columns. */
	public double[][] getColumnCurve() {
		return columns;
	}

	/** @return the (maximum, user Y) polyline of the rows. */
	public double[][] getRowCurve() {
		return rows;
	}
}
