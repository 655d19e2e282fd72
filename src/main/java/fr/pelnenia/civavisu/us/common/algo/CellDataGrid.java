/*
 * Stores the cells of a width by height scan grid in a flat row-major array, and cells lying
 * outside the grid in a map keyed on their coordinates. Array slots stay null until putCell stores
 * a cell there; reset deactivates those cells but keeps them for reuse, while the outside cells
 * are dropped. createData copies a sample into a new CellData or into the existing one.
 */
package fr.pelnenia.civavisu.us.common.algo;

import fr.pelnenia.civavisu.mt.common.algo.ABaseGridAlgo;
import fr.pelnenia.civavisu.mt.common.algo.Cell;
import fr.pelnenia.civavisu.mt.common.algo.CellCoord;
import fr.pelnenia.civavisu.mt.common.algo.IGrid;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Grille d'échantillons d'un scan.
 */
public class CellDataGrid implements IGrid<DataAcquisition, CellData> {

    private final int width;
    private final int height;
    private final Cell<CellData>[] cells;
    private final Map<Long, Cell<CellData>> external = new HashMap<>();

    @SuppressWarnings("unchecked")
    public CellDataGrid(final int width, final int height) {
        this.width = width;
        this.height = height;
        this.cells = new Cell[width * height];
    }

    @Override
    public void reset() {
        for (final Cell<CellData> cell : cells) {
            if (cell != null) {
                cell.setActive(false);
            }
        }
        external.clear();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Cell<CellData> internalGetCellAt(final int i, final int j) {
        // Row-major index: with width 10, cell (3, 2) is at 2 * 10 + 3 = 23; the coordinates must
        // lie inside the grid.
        return cells[j * width + i];
    }

    @Override
    public CellData createData(final DataAcquisition sample, final ABaseGridAlgo.Output out) {
        return new CellData(sample);
    }

    @Override
    public CellData createData(final DataAcquisition sample, final ABaseGridAlgo.Output out, final CellData old) {
        if (old == null) {
            return createData(sample, out);
        }
        // Reuses the existing CellData rather than allocating a new one.
        old.set(sample);
        return old;
    }

    @Override
    public void putCell(final Cell<CellData> cell) {
        cells[cell.getJ() * width + cell.getI()] = cell;
    }

    private static long key(final int i, final int j) {
        // i fills the high 32 bits and j the low 32 bits as an unsigned value, so a negative j
        // does not sign-extend over i: (-1, -2) and (-1, 5) get different keys.
        return ((long) i << 32) ^ (j & 0xffffffffL);
    }

    @Override
    public CellData getExternalData(final CellCoord coord) {
        final Cell<CellData> cell = external.get(key(coord.i, coord.j));
        return cell != null ? cell.getData() : null;
    }

    @Override
    public void putExternalCell(final Cell<CellData> cell) {
        external.put(key(cell.getI(), cell.getJ()), cell);
    }

    /** @return les cellules proches de la grille. */
    public Collection<Cell<CellData>> getExternalCells() {
        return external.values();
    }
}
