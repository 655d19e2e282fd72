package fr.pelnenia.visudck.us.ibst.data;

import fr.pelnenia.civavisu.mt.common.algo.Cell;
import fr.pelnenia.civavisu.mt.common.algo.IGrid;
import fr.pelnenia.civavisu.us.common.algo.CellData;
import fr.pelnenia.civavisu.us.common.algo.ICellData;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.us.ibst.graph.IAlgoResult;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.ValuedInstance;

import java.awt.geom.Point2D;

/**
 * Sample of a projected image under a cursor: the cell of the pixel of the cursor, or the strongest cell around it
 * (null if none).
 */
public class CellDataNode extends AInstanceNode<IValuedInstance<ICellData<?>>> {

	/** Search distance (pixels) around the cursor. */
	private static final int REACH = 3;

	private final IROValueNode<IAlgoResult> resultNode;
	private final IROValueNode<Double> xNode;
	private final IROValueNode<Double> yNode;

	private CellDataNode(IROValueNode<IAlgoResult> resultNode, IROValueNode<Double> xNode, IROValueNode<Double> yNode) {
		this.resultNode = resultNode;
		this.xNode = xNode;
		this.yNode = yNode;
		listenTo(resultNode);
		listenTo(xNode);
		listenTo(yNode);
	}

	/** @param xNode, yNode the cursor positions along the horizontal and vertical user axes */
	public static CellDataNode buildCartesianCellDataNode(IROValueNode<IAlgoResult> resultNode, IROValueNode<Double> xNode,
			IROValueNode<Double> yNode) {
		return new CellDataNode(resultNode, xNode, yNode);
	}

	@Override
	public IValuedInstance<ICellData<?>> newInstance() {
		return new ValuedInstance<ICellData<?>>(find(resultNode.getValue(), xNode.getValue(), yNode.getValue()));
	}

	/** @return the cell data at the user point, null if none. */
	public static CellData find(IAlgoResult result, Double x, Double y) {
		if (result == null || x == null || y == null) {
			return null;
		}
		final Point2D p = result.getCoordContext().getUser2DrawTransform().transform(new Point2D.Double(x, y), null);
		final IGrid<DataAcquisition, CellData> grid = result.getGrid();
		CellData best = null;
		for (int j = (int) p.getY() - REACH; j <= (int) p.getY() + REACH; j++) {
			for (int i = (int) p.getX() - REACH; i <= (int) p.getX() + REACH; i++) {
				final Cell<CellData> c = i < 0 || j < 0 || i >= grid.getWidth() || j >= grid.getHeight() ? null : grid.internalGetCellAt(i, j);
				if (c != null && c.isActive() && (i == (int) p.getX() && j == (int) p.getY()
						|| best == null || Math.abs(c.getData().getAmp()) > Math.abs(best.getAmp()))) {
					best = c.getData();
					if (i == (int) p.getX() && j == (int) p.getY()) {
						return best;
					}
				}
			}
		}
		return best;
	}
}
