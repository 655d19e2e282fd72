/*
 * Draws an indexed scan as an image of cells, one per pair of positions along two quantities.
 * CellsNode listens to the source, domain and signal form nodes and builds the cells from every
 * sample of the domain: per position pair it keeps the signed amplitude of largest absolute value,
 * and it collects the sorted distinct positions of each axis. draw maps each drawing pixel to user
 * coordinates and looks up the nearest cell. It colours the result with the ramp colour map and
 * reuses the image until the cells, the colour map or the coordinate context change.
 */
package fr.pelnenia.visudck.us.ibst.graph;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.mt.common.algo.AlgoResult;
import fr.pelnenia.civavisu.mt.common.algo.GridImage;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.algo.graph1d.Graph1DDataAlgo;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Image of an indexed scan: each cell (position along the two axis quantities) holds the sample of largest absolute
 * amplitude of the domain at that position, coloured by the amplitude colour table. A cell covers half the way to its
 * neighbours.
 */
public class IndexedScanGrObj extends GrObj {

	private static final Logger LOGGER = Logger.getLogger(IndexedScanGrObj.class.getName());

	/** Amplitudes of the cells. */
	private static final class Cells {
		final double[] xs;
		final double[] ys;
		/**
		 * values[i][j] is the cell at xs[i], ys[j]; it is NaN where no sample has that pair of
		 * positions.
		 */
		final float[][] values;

		Cells(double[] xs, double[] ys, float[][] values) {
			this.xs = xs;
			this.ys = ys;
			this.values = values;
		}

		/** @return the amplitude of the cell at the user point, NaN outside the cells. */
		public float getValue(double x, double y) {
			final int i = index(xs, x), j = index(ys, y);
			return i < 0 || j < 0 ? Float.NaN : values[i][j];
		}

		private static int index(double[] p, double v) {
			// An empty axis has no cell, so every point is outside.
			if (p.length == 0) {
				return -1;
			}
			int i = Arrays.binarySearch(p, v);
			if (i < 0) {
				i = -i - 1;
				// For a miss, the nearer of the two neighbouring positions is taken, e.g. p = {0,
				// 2, 6}, v = 3.5: the insertion point is 2, and 3.5 - 2 = 1.5 < 6 - 3.5 = 2.5, so
				// i = 1.
				i = i == 0 ? 0 : i == p.length || v - p[i - 1] < p[i] - v ? i - 1 : i;
			}
			// The half-width is half the larger gap to a neighbour, or 0.5 for a single position.
			// In the example above it is max(4, 2) / 2 = 2, and |3.5 - 2| = 1.5 fits, giving 1.
			// For v = 9, i = 2 and the half-width is 2, so |9 - 6| = 3 gives -1.
			final double half = p.length < 2 ? 0.5 : (i == 0 ? p[1] - p[0] : i == p.length - 1 ? p[i] - p[i - 1]
					: Math.max(p[i + 1] - p[i], p[i] - p[i - 1])) / 2;
			return Math.abs(v - p[i]) <= half ? i : -1;
		}
	}

	private final IRampColorMapNode colorMapNode;
	private final CellsNode cellsNode;
	private BufferedImage image = null;
	/**
	 * The cells, colour map and coordinate context that the cached image was built from.
	 */
	private Object[] imageKey = null;

	public IndexedScanGrObj(IInstanceNode<IIBSTSrc> srcNode, IInstanceNode<IDomainDefinition> domainNode, int qx, int qy,
			IROValueNode<SignalForm> signalFormNode, IRampColorMapNode colorMapNode) {
		this.colorMapNode = colorMapNode;
		this.cellsNode = new CellsNode(srcNode, domainNode, qx, qy, signalFormNode);
		// Redraws when the cells or the colour map change.
		notifyUpdateOn(cellsNode);
		notifyUpdateOn(colorMapNode);
	}

	private static class CellsNode extends AInstanceNode<Cells> {
		private final IInstanceNode<IIBSTSrc> srcNode;
		private final IInstanceNode<IDomainDefinition> domainNode;
		private final int qx, qy;
		private final IROValueNode<SignalForm> signalFormNode;

		CellsNode(IInstanceNode<IIBSTSrc> srcNode, IInstanceNode<IDomainDefinition> domainNode, int qx, int qy,
				IROValueNode<SignalForm> signalFormNode) {
			this.srcNode = srcNode;
			this.domainNode = domainNode;
			this.qx = qx;
			this.qy = qy;
			this.signalFormNode = signalFormNode;
			listenTo(srcNode);
			listenTo(domainNode);
			listenTo(signalFormNode);
		}

		@Override
		public Cells newInstance() throws InterruptedException {
			final IIBSTSrc src = srcNode.getInstance();
			final IBSTIndexationTool tool = src.getIndexationTool();
			final Map<Point2D, Double> best = new HashMap<Point2D, Double>();
			final TreeSet<Double> xs = new TreeSet<Double>(), ys = new TreeSet<Double>();
			// Threshold 0, every sample of each signal, no envelope and no ray path.
			final IInterruptedIterator<DataAcquisition> it = DataAccessorBuilder.build(src, domainNode.getInstance(), 0,
					DataAccessorBuilder.ITERATE_POLICY.WHOLE_SIGNAL, signalFormNode.getValue(), null, false).getDataIterator();
			while (it.hasNext()) {
				final DataAcquisition d = it.next();
				final double x = Graph1DDataAlgo.coordinate(qx, d, tool.getIndicesFromIndex(d.getNumId()));
				final double y = Graph1DDataAlgo.coordinate(qy, d, tool.getIndicesFromIndex(d.getNumId()));
				// Point2D.Double compares by coordinates, so samples at the same pair of positions
				// share one entry.
				final Point2D key = new Point2D.Double(x, y);
				final Double b = best.get(key);
				// The comparison uses absolute values but the signed amplitude is stored. On a tie
				// the earlier sample stays.
				if (b == null || Math.abs(d.getAmpAlongMax()) > Math.abs(b)) {
					best.put(key, d.getAmpAlongMax());
				}
				xs.add(x);
				ys.add(y);
			}
			// The TreeSets give sorted, distinct positions, which binarySearch here and
			// Cells.index rely on.
			final double[] ax = xs.stream().mapToDouble(Double::doubleValue).toArray();
			final double[] ay = ys.stream().mapToDouble(Double::doubleValue).toArray();
			final float[][] values = new float[ax.length][ay.length];
			for (float[] v : values) {
				Arrays.fill(v, Float.NaN);
			}
			for (Map.Entry<Point2D, Double> e : best.entrySet()) {
				// Each key's coordinates came from these same sets, so both searches find exact
				// indices.
				values[Arrays.binarySearch(ax, e.getKey().getX())][Arrays.binarySearch(ay, e.getKey().getY())] = e.getValue().floatValue();
			}
			return new Cells(ax, ay, values);
		}
	}

	@Override
	public void draw(Graphics2D g, CoordContext ctx) {
		final IRampColorMap map = colorMapNode.getValue();
		final Cells cells;
		try {
			cells = cellsNode.getInstance();
		} catch (UnavailableValueException e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
			return;
		}
		final int w = (int) ctx.getDrawWidth(), h = (int) ctx.getDrawHeight();
		if (map == null || cells == null || w < 1 || h < 1) {
			return;
		}
		final Object[] key = { cells, map, ctx };
		// Arrays.equals compares the elements with equals, so a new context or map rebuilds the
		// image.
		if (image == null || !Arrays.equals(key, imageKey)) {
			final GridImage grid = new GridImage(w, h);
			final AffineTransform toUser = ctx.getDraw2UserTransform();
			final Point2D p = new Point2D.Double();
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// The pixel centre is mapped to user coordinates.
					toUser.transform(new Point2D.Double(x + .5, y + .5), p);
					final float v = cells.getValue(p.getX(), p.getY());
					if (!Float.isNaN(v)) {
						// The displayed value and the amplitude are both the cell amplitude. The
						// wave is -1 because a cell holds no single wave.
						grid.set(x, y, v, v, -1);
					}
				}
			}
			image = new AlgoResult(grid, map).getARGBImage();
			imageKey = key;
		}
		g.drawImage(image, 0, 0, null);
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		// Stops the cells node listening to its inputs and drops the cached image.
		cellsNode.stopAllListening();
		image = null;
	}
}
