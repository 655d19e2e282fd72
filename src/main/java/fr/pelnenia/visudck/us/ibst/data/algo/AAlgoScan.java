/*
 * Base of the scans that project the samples of a source onto a grid with one cell per drawing
 * pixel of a CoordContext, then paint that grid into a GridImage. Subclasses supply the
 * projection. This class sizes the grid and the result image from the rounded drawing size, hands
 * back the accessor it was given, and rasterizes the cells into the image.
 */
package fr.pelnenia.visudck.us.ibst.data.algo;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.mt.common.algo.Cell;
import fr.pelnenia.civavisu.mt.common.algo.GridImage;
import fr.pelnenia.civavisu.mt.common.algo.IAccessor;
import fr.pelnenia.civavisu.mt.common.algo.IGrid;
import fr.pelnenia.civavisu.mt.common.filling.FillingProcessor;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.civavisu.us.common.algo.CellData;
import fr.pelnenia.civavisu.us.common.algo.CellDataGrid;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Scan d'une source sur une grille d'un pixel de dessin du contexte par cellule ; le projecteur est donné par la vue.
 */
public abstract class AAlgoScan extends AGridAlgo<GridImage> implements IAlgoScan<CellData> {

    private final IIBSTSrc src;
    private final CoordContext ctx;
    private final IDisplayedDataService.DisplayedData displayedData;
    private final FillingProcessor.FillingAlgo fillingAlgo;
    private final IAccessor<DataAcquisition> accessor;

    public AAlgoScan(final IIBSTSrc src, final CoordContext ctx, final IDisplayedDataService.DisplayedData displayedData,
            final IRampColorMap.RampShape rampShape, final FillingProcessor.FillingAlgo fillingAlgo,
            final IAccessor<DataAcquisition> accessor, final AGridAlgo.CritereCumul critereCumul) {
        this.src = src;
        this.ctx = ctx;
        this.displayedData = displayedData;
        this.fillingAlgo = fillingAlgo;
        this.accessor = accessor;
    }

    public final IIBSTSrc getSrc() {
        return src;
    }

    @Override
    public final CoordContext getCoordContext() {
        return ctx;
    }

    @Override
    public IGrid<DataAcquisition, CellData> buildGrid() {
        // The drawing size is rounded to whole cells: a 99.6 by 40.2 drawing area gives a 100 by
        // 40 grid, and buildAlgoResult() reuses that size for the image.
        return new CellDataGrid((int) Math.round(ctx.getDrawWidth()), (int) Math.round(ctx.getDrawHeight()));
    }

    @Override
    public IAccessor<DataAcquisition> buildAccessor() {
        return accessor;
    }

    @Override
    public GridImage buildAlgoResult() {
        return new GridImage(getGrid().getWidth(), getGrid().getHeight());
    }

    @Override
    @Deprecated
    public GridImage rasterize(final Rectangle bounds) throws InterruptedException {
        // Deprecated form that rasterizes into the result held by the algorithm instead of an
        // image given by the caller.
        return rasterize(internalGetAlgoResult(), bounds);
    }

    /**
     * Remplit l'image par les cellules actives de bounds (et les cellules proches) : chaque pixel garde la donnée
     * affichée de l'échantillon retenu par le critère de cumul.
     */
    @Override
    public GridImage rasterize(final GridImage result, final Rectangle bounds) throws InterruptedException {
        final CellDataGrid grid = (CellDataGrid) getGrid();
        // External cells are drawn whatever the bounds. They are copied into a new list, so the
        // adds below leave the grid's own collection unchanged.
        final List<Cell<CellData>> cells = new ArrayList<>(grid.getExternalCells());
        // Clipping the bounds to the grid keeps the cell lookups inside it: bounds (-5, -5, 20,
        // 20) on a 10 by 10 grid scan only (0, 0, 10, 10).
        final Rectangle inside = bounds.intersection(new Rectangle(grid.getWidth(), grid.getHeight()));
        for (int j = inside.y; j < inside.y + inside.height; j++) {
            for (int i = inside.x; i < inside.x + inside.width; i++) {
                final Cell<CellData> cell = grid.internalGetCellAt(i, j);
                if (cell != null && cell.isActive()) {
                    cells.add(cell);
                }
            }
        }
        final Rectangle image = new Rectangle(result.getWidth(), result.getHeight());
        for (final Cell<CellData> cell : cells) {
            final CellData data = cell.getData();
            // A cell's filled area may spill past the image, so it is clipped to the image
            // rectangle before the pixel loops.
            final Rectangle area = FillingProcessor.getFilledArea(fillingAlgo, cell).intersection(image);
            for (int y = area.y; y < area.y + area.height; y++) {
                for (int x = area.x; x < area.x + area.width; x++) {
                    // A pixel is overwritten only when isSelected accepts the cell's amplitude
                    // against the one already stored. Where filled areas overlap, the outcome
                    // therefore depends on that test and on the list order: external cells first,
                    // then inside cells row by row.
                    if (isSelected(data.getAmp(), result.getAmp(x, y))) {
                        result.set(x, y, getDisplayedValue(data), data.getAmp(), (int) data.getIndex());
                    }
                }
            }
        }
        return result;
    }

    /**
     * PROFONDEUR gives the depth, TEMPS_VOL the time of flight, and any other displayed data the
     * amplitude, each as a float.
     */
    private float getDisplayedValue(final CellData data) {
        switch (displayedData) {
        case PROFONDEUR:
            return data.getDepth();
        case TEMPS_VOL:
            return (float) data.getTof();
        default:
            return (float) data.getAmp();
        }
    }
}
