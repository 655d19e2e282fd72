/*
 * Projects every sample from an accessor onto a grid of cells, then rasterizes the touched region
 * into a result. The projector, grid and accessor are built lazily through subclass factory
 * methods on first access. build runs updateGrid, which walks all samples. Each sample either
 * merges into a cell through fonctionSelection or starts new cell data. updateGrid returns the
 * bounding rectangle of the touched cells, which is passed to rasterize, and the returned result
 * is stored. rebuild rasterizes the whole grid again without rereading samples.
 */
package fr.pelnenia.civavisu.mt.common.algo;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.xtools.util.TaskSerializer;

import java.awt.Rectangle;

/**
 * Implementation the IAlgo interface specialized for Grid, ie temporary rectangular data block which holds sampling of it (i.e. various
 * instances of DA).
 * 
 * 
 * 
 * @param <R>
 *            Results type.
 * @param <DA>
 *            Abstract data type contain in source data
 * @param <CELLDATA>
 *            Concret data type contain in cell
 */
public abstract class ABaseGridAlgo<R extends IAlgoGridResult, DA extends ISample, CELLDATA> implements IGridAlgo<R> {

    /**
     * A reusable buffer that the projector fills for each sample: where the sample falls relative
     * to the grid, and an optional kernel shape for the cell.
     */
    public static class Output {

        public enum EPosition {
            INSIDE, // INSIDE the grid
            FAR,  // FAR away the grid
            NEAR  // NEAR the grid
        }

        public EPosition position;
        public IShape kernel;

        public Output() {
            this.position = EPosition.FAR;
            this.kernel = null;
        }

        /**
         * Centres the kernel on the origin using integer halves. For example, width 5 and height 3
         * give Rectangle(-2, -1, 5, 3).
         */
        public void setKernel(int kernelWidth, int kernelHeight) {
            this.kernel = new RectShape(new Rectangle(-kernelWidth / 2, -kernelHeight / 2, kernelWidth, kernelHeight));
        }

        public Output(Output.EPosition position) {
            this.position = position;
            this.kernel = null;
        }

        public Output(Output.EPosition position, IShape kernel) {
            this.position = position;
            this.kernel = kernel;
        }

        public Output(Output.EPosition position, int kernelWidth, int kernelHeight) {
            this.position = position;
            this.kernel = new RectShape(new Rectangle(-kernelWidth / 2, -kernelHeight / 2, kernelWidth, kernelHeight));
        }
    }
    /**
     * Set false when a pass of updateGrid starts and true only when the pass completes, so it
     * stays false if the pass is interrupted. An early return for a missing projector leaves it
     * unchanged.
     */
    private boolean isGridReady = false;
    
    private IProjector<DA> proj;
    
    private IGrid<DA, CELLDATA> grid;
    
    private IAccessor<DA> accessor;
    
    private R result;
    
    public ABaseGridAlgo() {
        // Do nothing
    }

    
    public void internalSetResult(R algoresult) {
        this.result = algoresult;
    }

    /**
     * Builds a fresh result only when none is stored. getResult, by contrast, returns null until a
     * build stores one.
     */
    public final R internalGetAlgoResult() {
        if (result == null) {
            result = buildAlgoResult();
        }
        return result;
    }

    public abstract R buildAlgoResult();

    @Override
    public final R getResult() {
        return result;
    }
    
    /**
     * Does nothing until the grid has been built. The stored result is reset in place rather than
     * discarded.
     */
    public final void resetGrid() {
        if (null != grid) {
            grid.reset();
            if (result != null) {
                result.reset();
            }
        }
    }

    public final void build(IDataProgress onProgress) throws InterruptedException {
        Rectangle gridChange = this.updateGrid(onProgress);
        this.internalSetResult(this.rasterize(gridChange));
    }
    
    /**
     * Drops the stored result, then rasterizes the full grid extent through the one-argument
     * rasterize. The null check passes only if buildGrid returned a non-null grid, because getGrid
     * builds the grid on demand.
     */
    public final void rebuild() throws InterruptedException {
        if (null != this.getGrid()) {
            resetResult();
            this.internalSetResult(this.rasterize(new Rectangle(this.getGrid().getWidth(), this.getGrid().getHeight())));
        }
    }
    
    /**
     * Returns the result passed in. The stored result is whatever rasterize returned, which may be
     * a different object.
     */
    @Override
    public R build(R result, IDataProgress onProgress) throws InterruptedException {
        Rectangle gridChange = this.updateGrid(onProgress);
        this.internalSetResult(this.rasterize(result, gridChange));
        return result;
    }
    
    /**
     * Has no null check, unlike rebuild(), so it relies on buildGrid returning a grid.
     */
    public R rebuild(R result) throws InterruptedException {
        this.internalSetResult(this.rasterize(result, new Rectangle(this.getGrid().getWidth(), this.getGrid().getHeight())));
        return result;
    }
    
    public R rebuild(R result, Rectangle rectangle) throws InterruptedException {
        this.internalSetResult(this.rasterize(result, rectangle));
        return result;
    }
    
    public final void resetResult() {
        result = null;
    }

    /**
     * Returns an empty rectangle at (0, 0) without touching the grid when no projector can be
     * built.
     */
    public final Rectangle updateGrid(IDataProgress p) throws InterruptedException {

        IProjector<DA> projector = this.getProjector();

        if (projector == null) {
            return new Rectangle(0, 0, 0, 0);
        }

        isGridReady = false;
        // These are sentinels, so the first INSIDE sample sets all four bounds.
        int xMin = Integer.MAX_VALUE;
        int yMin = Integer.MAX_VALUE;
        int xMax = Integer.MIN_VALUE;
        int yMax = Integer.MIN_VALUE;

        IInterruptedIterator<DA> iterator = getAccessor().getDataIterator();
        IGrid<DA, CELLDATA> mygrid = getGrid();

        CellCoord cellCoord = new CellCoord();
        Output outputBuffer = new Output();
        int n = 0;
        CELLDATA oldData = null;
        CELLDATA newData = null;
        
        while (iterator.hasNext()) {
            if (null != p) {
                n += 1;
                // The interrupt check and the indeterminate progress update (NaN) happen once per
                // 10000 samples, and only when a progress listener is given. With a null listener
                // the loop is never interrupted here.
                if (n > 10000) { // TODO : Remplacer le nombre en dur ???
                    TaskSerializer.checkInterrupt();
                    p.setProgressFraction(Double.NaN);
                    n = 0;
                }
            }
            // Cleared on every sample so that the previous sample's data cannot suppress the
            // putCell comparison below for a cell that does not exist yet.
            oldData = null;
            DA trace = iterator.next();
            projector.fonctionProjection(mygrid, trace, cellCoord, outputBuffer);
            if (outputBuffer.position == Output.EPosition.INSIDE) {
                boolean done = false;
                Cell<CELLDATA> cell = mygrid.internalGetCellAt(cellCoord.i, cellCoord.j);
                // There are three cases. An active cell merges the sample into its data. An
                // inactive cell gets new data built from its old data, takes the kernel and
                // becomes active. A missing cell gets fresh data.
                if (null != cell && cell.isActive()) {
                    oldData = cell.getData();
                    newData = this.fonctionSelection(oldData, trace, outputBuffer);
                    done = true;
                } else if (null != cell && !cell.isActive()) {
                    oldData = cell.getData();
                    newData = mygrid.createData(trace, outputBuffer, oldData);
                    cell.setKernel(outputBuffer.kernel);
                    cell.setActive(true);
                    done = true;
                } else {
                    newData = mygrid.createData(trace, outputBuffer);
                    done = true;
                }

                if (done) {
                    xMin = xMin < cellCoord.i ? xMin : cellCoord.i;
                    yMin = yMin < cellCoord.j ? yMin : cellCoord.j;
                    xMax = xMax > cellCoord.i ? xMax : cellCoord.i;
                    yMax = yMax > cellCoord.j ? yMax : cellCoord.j;

                    // The comparison is by identity. A merge that changes the existing data object
                    // in place needs no putCell; a new object replaces the cell.
                    if (newData != oldData) {
                        mygrid.putCell(new Cell(cellCoord.i, cellCoord.j, newData, outputBuffer.kernel));
                    }
                }
            } else if (outputBuffer.position == Output.EPosition.NEAR) {
                CELLDATA olData = mygrid.getExternalData(cellCoord);
                CELLDATA nwData = olData != null ? this.fonctionSelection(olData, trace, outputBuffer) : mygrid.createData(trace, outputBuffer);
                if (nwData != olData) {
                    mygrid.putExternalCell(new Cell(cellCoord.i, cellCoord.j, nwData, outputBuffer.kernel));
                }
            }
        }

        // With no INSIDE sample the result is Rectangle(0, 0, 1, 1). Otherwise, touched cells (2,
        // 3) and (5, 4) give Rectangle(2, 3, 4, 2).
        if (xMin == Integer.MAX_VALUE) {
            xMin = xMax = yMin = yMax = 0;
        }

        isGridReady = true;

        return new Rectangle(xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);
    }

    public final boolean isGridReady() {
        return isGridReady;
    }

    // Getter
    public final IProjector<DA> getProjector() throws InterruptedException {
        // If buildProjector returns null, nothing is cached, so each call tries again and
        // updateGrid keeps returning its empty rectangle.
        if (proj == null) {
            proj = buildProjector();
        }
        return proj;
    }
    
    public final IGrid<DA, CELLDATA> getGrid() {
        if (grid == null) {
            grid = buildGrid();
        }
        return grid;
    }

    public final IAccessor<DA> getAccessor() {
        if (accessor == null) {
            accessor = buildAccessor();
        }
        return accessor;
    }

    public abstract IProjector<DA> buildProjector() throws InterruptedException;

    public abstract IGrid<DA, CELLDATA> buildGrid();

    public abstract IAccessor<DA> buildAccessor();

    /**
     * Fonction of rasterization. This function transform data contain in Grid into Results.
     *
     * @deprecated use {@link ABaseGridAlgo#rasterize(fr.pelnenia.civavisu.mt.common.algo.IAlgoGridResult, java.awt.Rectangle) }
     */
    @Deprecated
    public abstract R rasterize(Rectangle bounds) throws InterruptedException;
    
    /**
     * Fills the given result for the cells inside bounds. build and rebuild pass either the
     * changed region or the whole grid.
     */
    public abstract R rasterize(R result, Rectangle bounds) throws InterruptedException;
    /**
     * Fonction of selection. This function merges a projected sample into the data already held by a cell.
     */
    public abstract CELLDATA fonctionSelection(CELLDATA gridData, DA trace, Output projectionOuterParam);
}
