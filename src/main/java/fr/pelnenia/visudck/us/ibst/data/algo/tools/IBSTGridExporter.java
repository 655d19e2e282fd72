package fr.pelnenia.visudck.us.ibst.data.algo.tools;

import fr.pelnenia.civavisu.mt.common.algo.Cell;
import fr.pelnenia.civavisu.mt.common.algo.IGrid;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.algo.CellData;

import java.io.PrintWriter;

/**
 * Text dump of a projected grid: its size, then one line per pixel holding a wave: pixel, wave number and indices
 * (I, B, S, T, V), and, for the pixels of the cells, the amplitude, time of flight, depth and sample of the cell.
 */
public final class IBSTGridExporter {

	private IBSTGridExporter() {
	}

	public static void export(IGrid<?, CellData> grid, PrintWriter out, int[] maxIds, IIBSTSrc src) throws InterruptedException {
		final int w = grid.getWidth(), h = grid.getHeight();
		out.println("Grid;" + w + ";" + h);
		out.println("x;y;wave;I;B;S;T;V;amp;tof;depth;sample");
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				final int id = maxIds[y * w + x];
				if (id >= 0) {
					final IBSTIndices ind = src.getIndexationTool().getIndicesFromIndex(id);
					final Cell<CellData> cell = grid.internalGetCellAt(x, y);
					final CellData d = cell != null && cell.isActive() ? cell.getData() : null;
					out.println(x + ";" + y + ";" + id + ";" + ind.getI() + ";" + ind.getB() + ";" + ind.getS() + ";" + ind.getT()
							+ ";" + ind.getV() + (d == null ? ";;;;" : ";" + (float) d.getAmp() + ";" + (float) d.getTof() + ";"
									+ d.getDepth() + ";" + d.getNumEch_relative()));
				}
			}
		}
	}
}
