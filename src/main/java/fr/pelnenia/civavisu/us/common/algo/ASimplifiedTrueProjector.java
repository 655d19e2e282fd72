package fr.pelnenia.civavisu.us.common.algo;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.mt.common.algo.ABaseGridAlgo;
import fr.pelnenia.civavisu.mt.common.algo.CellCoord;
import fr.pelnenia.civavisu.mt.common.algo.IGrid;
import fr.pelnenia.civavisu.mt.common.algo.IProjector;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.xtools.geom.g3d.Point3d;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Projection en vraie géométrie : le point 3D de l'échantillon sur son trajet, à son temps de vol, est projeté sur le
 * plan de la vue puis placé dans la grille (un pixel de dessin du contexte par cellule).
 */
public abstract class ASimplifiedTrueProjector implements IProjector<DataAcquisition> {

    private final double depthRef;
    private final AffineTransform user2Grid;
    private final Point2D p2D = new Point2D.Double();

    protected ASimplifiedTrueProjector(final double depthRef, final CoordContext ctx) {
        this.depthRef = depthRef;
        this.user2Grid = ctx.getUser2DrawImageTransform();
    }

    /**
     * @param data l'échantillon, dont la profondeur peut être mise à jour (null : position seule)
     * @param iniDepth la coordonnée de profondeur nulle
     * @param p2D reçoit le point dans le plan de la vue
     * @return false si le point n'a pas de projection
     */
    public abstract boolean getProjection(double x, double y, double z, DataAcquisition data, double iniDepth, Point2D p2D);

    @Override
    public void fonctionProjection(final IGrid<DataAcquisition, ?> grid, final DataAcquisition sample, final CellCoord coord,
            final ABaseGridAlgo.Output out) {
        out.position = ABaseGridAlgo.Output.EPosition.FAR;
        out.kernel = null;
        final Point3d p = sample.trajet3D != null ? sample.trajet3D.getPosition(sample.getTof()) : null;
        if (p == null || !getProjection(p.getX(), p.getY(), p.getZ(), sample, depthRef, p2D)) {
            return;
        }
        user2Grid.transform(p2D, p2D);
        coord.i = (int) Math.floor(p2D.getX());
        coord.j = (int) Math.floor(p2D.getY());
        int reachX = 0;
        int reachY = 0;
        final Rectangle2D envelop = sample.getEnvelop();
        if (envelop != null) {
            final Point2D size = user2Grid.deltaTransform(new Point2D.Double(envelop.getWidth(), envelop.getHeight()), null);
            final int w = Math.max(1, (int) Math.ceil(Math.abs(size.getX())));
            final int h = Math.max(1, (int) Math.ceil(Math.abs(size.getY())));
            out.setKernel(w, h);
            reachX = w / 2;
            reachY = h / 2;
        }
        if (coord.i >= 0 && coord.j >= 0 && coord.i < grid.getWidth() && coord.j < grid.getHeight()) {
            out.position = ABaseGridAlgo.Output.EPosition.INSIDE;
        } else if (coord.i >= -reachX && coord.j >= -reachY && coord.i < grid.getWidth() + reachX
                && coord.j < grid.getHeight() + reachY) {
            out.position = ABaseGridAlgo.Output.EPosition.NEAR;
        }
    }
}
