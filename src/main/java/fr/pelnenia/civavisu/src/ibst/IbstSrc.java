/*
 * Builds a grid part, a ray-path part and a signal part on the same service adapter, then answers
 * the source interface mostly by passing each call to the matching part. A few values are derived
 * here instead: increment and scan bounds scanned over the grid, the signal amplitude range cached
 * after a full scan, the section of a box specimen cut by a plane, the specimen extents for a box
 * or cylinder, and the conversions between time of flight and sample number. The parts must be
 * built grid first, then ray paths, then signals, because each later part is given the earlier
 * ones.
 */
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.civavisu.src.ibst.util.DimCoplanairesImm;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.util.IProgressMonitor;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g3d.Vector3d;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

import java.io.File;
import java.io.IOException;

/**
 * Source IBST réunissant la grille, les trajets et les signaux servis par un adaptateur.
 */
public class IbstSrc implements IIBSTSrc {

    private final IIBSTServiceAdapter adapter;
    private final IbstGridPart grid;
    private final IbstRayPathPart rayPath;
    private final IbstSignalDataPart signals;
    /**
     * Cached minimum and maximum sample, null until the first getSigRange call fills it; it is
     * read and written only inside that synchronized method.
     */
    private double[] sigRange;

    /**
     * @param mode masque d'onde des trajets
     */
    public IbstSrc(final IIBSTServiceAdapter adapter, final int mode) throws UnavailableInstanceException {
        this.adapter = adapter;
        // The grid part is built before the others because the ray-path and signal parts both
        // receive it.
        this.grid = new IbstGridPart(adapter);
        this.rayPath = new IbstRayPathPart(adapter, grid, mode);
        // The signal part takes the grid and ray-path parts, so it can only be built once both
        // exist.
        this.signals = new IbstSignalDataPart(adapter, grid, rayPath);
    }

    @Override
    public void close() {
        // Closes the signal part before the ray-path part it was built on; the grid part is not
        // asked to close here.
        signals.close();
        rayPath.close();
    }

    @Override
    public boolean isClosed() {
        // The closed state is read from the adapter, not from the parts.
        return adapter.isClosed();
    }

    @Override
    public int getNbLigne() {
        return grid.getNbLigne();
    }

    @Override
    public int getNbRafale(final int ligne) {
        return grid.getNbRafale(ligne);
    }

    @Override
    public int getNbRafaleMax() {
        return grid.getNbRafaleMax();
    }

    @Override
    public int getNbSequence() {
        return grid.getNbSequence();
    }

    @Override
    public int getNbTir() {
        return grid.getNbTir();
    }

    @Override
    public int getFirstLigneNum() throws InterruptedException {
        return grid.getFirstLigneNum();
    }

    @Override
    public int getFirstRafaleNum(final int ligne) throws InterruptedException {
        return grid.getFirstRafaleNum(ligne);
    }

    @Override
    public int getFirstSequenceNum() throws InterruptedException {
        return grid.getFirstSequenceNum();
    }

    @Override
    public int getFirstTirNum() throws InterruptedException {
        return grid.getFirstTirNum();
    }

    @Override
    public boolean hasLignes() throws InterruptedException {
        return grid.hasLignes();
    }

    @Override
    public boolean hasRafales() throws InterruptedException {
        return grid.hasRafales();
    }

    @Override
    public boolean hasSequences() throws InterruptedException {
        return grid.hasSequences();
    }

    @Override
    public boolean hasTirs() throws InterruptedException {
        return grid.hasTirs();
    }

    @Override
    public boolean hasAngle() throws InterruptedException {
        return grid.hasAngle();
    }

    @Override
    public boolean isConcatenation() {
        return grid.isConcatenation();
    }

    @Override
    public boolean hasRealLignes() throws InterruptedException {
        return grid.hasRealLignes();
    }

    @Override
    public boolean hasRealRafales() throws InterruptedException {
        return grid.hasRealRafales();
    }

    @Override
    public boolean hasRealSequences() throws InterruptedException {
        return grid.hasRealSequences();
    }

    @Override
    public boolean hasRealTirs() throws InterruptedException {
        return grid.hasRealTirs();
    }

    @Override
    public int getNumLigne(final double position) throws InterruptedException {
        return grid.getNumLigne(position);
    }

    @Override
    public int getNumRafale(final int ligne, final double position) throws InterruptedException {
        return grid.getNumRafale(ligne, position);
    }

    @Override
    public double getAngle(final int tir) throws InterruptedException {
        return grid.getAngle(tir);
    }

    @Override
    public int[] getRealIndexes(final int[] indexes, final int[] realIndexes) {
        return grid.getRealIndexes(indexes, realIndexes);
    }

    @Override
    public int[] getCorrespondingCursors(final int[] cursors) throws InterruptedException {
        return grid.getCorrespondingCursors(cursors);
    }

    @Override
    public double getIncrement(final int ligne) throws InterruptedException {
        return grid.getIncrement(ligne);
    }

    @Override
    public double getBalayage(final int ligne, final int rafale) throws InterruptedException {
        return grid.getBalayage(ligne, rafale);
    }

    @Override
    public double getIncrementMin() throws InterruptedException {
        // Each bound rescans the whole grid through positionBounds; unlike the signal range,
        // nothing is cached.
        return positionBounds(false)[0];
    }

    @Override
    public double getIncrementMax() throws InterruptedException {
        return positionBounds(false)[1];
    }

    @Override
    public double getBalayageMin() throws InterruptedException {
        return positionBounds(true)[0];
    }

    @Override
    public double getBalayageMax() throws InterruptedException {
        return positionBounds(true)[1];
    }

    /**
     * Scans every ligne: in increment mode the inner loop runs once per ligne and reads
     * getIncrement(l); in scan mode it visits every rafale of the ligne. For lignes at increments
     * 0, 5 and 10 the result is {0, 10}. With no ligne the result stays {+infinity, -infinity}, so
     * min is greater than max.
     */
    private double[] positionBounds(final boolean balayage) throws InterruptedException {
        final double[] b = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
        for (int l = getFirstLigneNum(); l < getFirstLigneNum() + getNbLigne(); l++) {
            for (int r = getFirstRafaleNum(l); r < getFirstRafaleNum(l) + (balayage ? getNbRafale(l) : 1); r++) {
                final double v = balayage ? getBalayage(l, r) : getIncrement(l);
                b[0] = Math.min(b[0], v);
                b[1] = Math.max(b[1], v);
            }
        }
        return b;
    }

    /**
     * La boîte parallélépipédique coupée par le plan : ses arêtes coupent le plan aux sommets d'un polygone convexe,
     * rangés par angle autour de leur centre.
     */
    @Override
    public double[][] getProfilPiece(final CoordSystemImm plan) {
        // Only a parallelepiped geometry gives a section; without one, such as for a cylinder, no
        // contour is returned.
        final GeomParal p = rayPath.getGeomParal();
        if (p == null) {
            return new double[0][];
        }
        final Interval[] box = {p.getX(), p.getY(), p.getZ()};
        final java.util.List<double[]> pts = new java.util.ArrayList<>();
        // Walks the twelve box edges: for each axis, the four edges parallel to it.
        for (int axis = 0; axis < 3; axis++) {
            for (int c = 0; c < 4; c++) {
                final double[] a = new double[3];
                // Bit 0 of c picks min or max on the next axis and bit 1 on the one after; for
                // axis 0 and c = 3 the edge runs along x at maximal y and maximal z.
                a[(axis + 1) % 3] = (c & 1) == 0 ? box[(axis + 1) % 3].getMin() : box[(axis + 1) % 3].getMax();
                a[(axis + 2) % 3] = (c & 2) == 0 ? box[(axis + 2) % 3].getMin() : box[(axis + 2) % 3].getMax();
                a[axis] = box[axis].getMin();
                // d0 and d1 are the coordinates of the edge ends along the plane's third axis,
                // that is their signed distances to the plane when that axis is its normal.
                final double d0 = plan.project(2, a);
                a[axis] = box[axis].getMax();
                final double d1 = plan.project(2, a);
                // Opposite signs or a zero mean the edge meets the plane; d0 != d1 leaves out
                // edges lying in the plane or parallel to it, whose ends are found through the
                // edges meeting them.
                if (d0 != d1 && d0 * d1 <= 0) {
                    // Linear interpolation along the edge: with d0 = -1 and d1 = 3 the crossing
                    // lies a quarter of the way from the min end. When the plane passes through a
                    // box corner, several edges give the same point and every copy is kept.
                    a[axis] = box[axis].getMin() + d0 / (d0 - d1) * box[axis].getLength();
                    pts.add(new double[] {plan.project(0, a), plan.project(1, a)});
                }
            }
        }
        // Fewer than three crossings cannot outline a polygon, so the plane is treated as missing
        // the box.
        if (pts.size() < 3) {
            return new double[0][];
        }
        // The mean of the points lies inside the convex section, so sorting by angle around it
        // puts the vertices in boundary order.
        double cu = 0, cv = 0;
        for (final double[] q : pts) {
            cu += q[0] / pts.size();
            cv += q[1] / pts.size();
        }
        // Final copies so the sorting lambda can capture the centre.
        final double fu = cu, fv = cv;
        pts.sort(java.util.Comparator.comparingDouble(q -> Math.atan2(q[1] - fv, q[0] - fu)));
        // Two values per vertex plus two more to repeat the first vertex and close the polyline:
        // four vertices give ten values, the last pair coming from index 4 % 4 = 0.
        final double[] line = new double[2 * pts.size() + 2];
        for (int i = 0; i <= pts.size(); i++) {
            line[2 * i] = pts.get(i % pts.size())[0];
            line[2 * i + 1] = pts.get(i % pts.size())[1];
        }
        // The box gives a single closed contour.
        return new double[][] {line};
    }

    /** Le résultat ne décrit pas de défaut. */
    @Override
    public double[][] getProfilDefauts(final CoordSystemImm plan) {
        // The same empty result is returned for any plane.
        return new double[0][];
    }

    @Override
    public EUnit getUniteIncrement() throws InterruptedException {
        return grid.getUniteIncrement();
    }

    @Override
    public EUnit getUniteBalayage() throws InterruptedException {
        return grid.getUniteBalayage();
    }

    @Override
    public IBSTIndexationTool getIndexationTool() throws InterruptedException {
        // A new tool is built on each call, sized with the largest rafale count so that every
        // ligne fits, and with the channel count read from the adapter.
        return new IBSTIndexationTool(grid.getNbRafaleMax(), grid.getNbSequence(), grid.getNbTir(), adapter.getNbVoies());
    }

    @Override
    public boolean hasRayPath() throws InterruptedException {
        return rayPath.hasRayPath();
    }

    @Override
    public RayPath3D getRayPath3D(final int ligne, final int rafale, final int sequence, final int tir)
            throws InterruptedException {
        return rayPath.getRayPath3D(ligne, rafale, sequence, tir);
    }

    @Override
    public IModelUS getModel() throws InterruptedException {
        return rayPath.getModel();
    }

    @Override
    public boolean isCylindricGeometry() {
        return rayPath.isCylindricGeometry();
    }

    @Override
    public boolean isParalGeometry() {
        return rayPath.isParalGeometry();
    }

    @Override
    public GeomCylindr getGeomCylindr() {
        return rayPath.getGeomCylindr();
    }

    @Override
    public Vector3d getDirectionIncrement() throws InterruptedException {
        return rayPath.getDirectionIncrement();
    }

    @Override
    public Vector3d getDirectionBalayage() throws InterruptedException {
        return rayPath.getDirectionBalayage();
    }

    @Override
    public Vector3d getDirectionBalayageElectronique() throws InterruptedException {
        return rayPath.getDirectionBalayageElectronique();
    }

    @Override
    public Vector3d getDirectionTir() throws InterruptedException {
        return rayPath.getDirectionTir();
    }

    /**
     * Boîte parallélépipédique : r est la distance à l'axe y de ses coins et theta fait le tour ; cylindre : x et z
     * vont de -rayon extérieur à +rayon extérieur, y est l'étendue axiale.
     */
    @Override
    public SpecimenBounds getUserBounds() {
        final GeomCylindr cyl = rayPath.getGeomCylindr();
        // A cylinder is checked before the box, so the cylindric description wins if both are
        // available.
        if (cyl != null) {
            final double r = cyl.getRayon().getMax();
            // x and z both span minus to plus the outer radius; the axial extent, the radius
            // interval and the angular range are passed through from the cylinder.
            return new SpecimenBounds(new Interval(-r, r), cyl.getV(), new Interval(-r, r), cyl.getRayon(), cyl.getTheta());
        }
        final GeomParal p = rayPath.getGeomParal();
        if (p == null) {
            // Without any geometry every extent is the zero interval, but theta still covers a
            // full turn.
            return new SpecimenBounds(new Interval(0, 0), new Interval(0, 0), new Interval(0, 0), new Interval(0, 0), new Interval(-Math.PI, Math.PI));
        }
        // r starts at 0 and becomes the largest distance from the y axis among the four (x, z)
        // corners: for x in [-3, 4] and z in [0, 3] the corner (4, 3) gives r = 5.
        double r = 0;
        for (final double x : new double[] {p.getX().getMin(), p.getX().getMax()}) {
            for (final double z : new double[] {p.getZ().getMin(), p.getZ().getMax()}) {
                r = Math.max(r, Math.hypot(x, z));
            }
        }
        return new SpecimenBounds(p.getX(), p.getY(), p.getZ(), new Interval(0, r), new Interval(-Math.PI, Math.PI));
    }

    @Override
    public double[] getRepereControle(final int ligne, final int sequence) throws InterruptedException {
        return rayPath.getRepereControle(ligne, sequence);
    }

    @Override
    public DimCoplanairesImm getDimCoplanairesImm() throws InterruptedException {
        return rayPath.getDimCoplanairesImm();
    }

    /**
     * La profondeur est comptée depuis le haut de la boîte (z minimal) ou depuis la surface contrôlée d'un cylindre.
     */
    @Override
    public UserBounds getUserBoundsReference() {
        final GeomCylindr cyl = rayPath.getGeomCylindr();
        if (cyl != null) {
            final double rInt = cyl.getRayon().getMin();
            final double rExt = cyl.getRayon().getMax();
            // Depth is measured from the outer radius for an exterior control and from the inner
            // radius otherwise, over the wall thickness; a radius interval [40, 50] with exterior
            // control gives (50, 0, 10).
            return new UserBounds(cyl.getTypeControle() == GeomCylindr.TypeControle.EXTERIEUR ? rExt : rInt, 0, rExt - rInt);
        }
        final GeomParal paral = rayPath.getGeomParal();
        // For a box, depth starts at the smallest z and runs over the box height; with no geometry
        // all three values are zero.
        return paral != null ? new UserBounds(paral.getZ().getMin(), 0, paral.getZ().getLength()) : new UserBounds(0, 0, 0);
    }

    @Override
    public boolean hasSignals() {
        return signals.hasSignals();
    }

    @Override
    public boolean hasSommes() {
        return signals.hasSommes();
    }

    @Override
    public boolean hasVoies() {
        return signals.hasVoies();
    }

    @Override
    public double getTpsMin() throws InterruptedException {
        return signals.getTpsMin();
    }

    @Override
    public double getTpsMax() throws InterruptedException {
        // Time of the last sample: tpsMin 2, dt 0.5 and 5 samples give 2 + 4 × 0.5 = 4. With no
        // sample the result falls one step before tpsMin.
        return signals.getTpsMin() + (signals.getNbEch() - 1) * signals.getDt();
    }

    @Override
    public double getDt() throws InterruptedException {
        return signals.getDt();
    }

    @Override
    public int getFirstEchNum() {
        return signals.getFirstEchNum();
    }

    @Override
    public int getNbVoies(final int ligne, final int rafale, final int sequence, final int tir) throws InterruptedException {
        return signals.getNbVoies(ligne, rafale, sequence, tir);
    }

    @Override
    public int getNumEch(final double tof) throws InterruptedException {
        // Rounds to the nearest sample of the window, then shifts by the first sample number: tof
        // 3.2, tpsMin 2 and dt 0.5 give round(2.4) = 2, plus getFirstEchNum().
        return (int) Math.round((tof - getTpsMin()) / getDt()) + getFirstEchNum();
    }

    @Override
    public int getNumEchInRef(final double tof) throws InterruptedException {
        // Counts from time 0 and ignores the window start: tof 3.2 with dt 0.5 gives 6.
        return (int) Math.round(tof / getDt());
    }

    @Override
    public double getTimeOffset() {
        return rayPath.getTimeOffset();
    }

    @Override
    public double getAmpReference() throws InterruptedException {
        return adapter.getAmpReference();
    }

    @Override
    public double getMaxSigValue() throws InterruptedException {
        // Both extremes come from the same cached scan, so only the first call is costly.
        return getSigRange()[1];
    }

    @Override
    public double getMinSigValue() throws InterruptedException {
        return getSigRange()[0];
    }

    /** Plus petit et plus grand échantillon de tous les tirs (ou ± le plus grand pic sans signaux). */
    private synchronized double[] getSigRange() throws InterruptedException {
        // The scan runs once; being synchronized, concurrent first callers wait instead of
        // scanning twice, and later callers get the same array without a copy.
        if (sigRange == null) {
            // Both extremes start at 0, so the range always includes 0 even if every sample has
            // the same sign.
            double min = 0;
            double max = 0;
            for (int l = getFirstLigneNum(); l < getFirstLigneNum() + getNbLigne(); l++) {
                for (int r = getFirstRafaleNum(l); r < getFirstRafaleNum(l) + getNbRafale(l); r++) {
                    for (int s = getFirstSequenceNum(); s < getFirstSequenceNum() + getNbSequence(); s++) {
                        for (int t = getFirstTirNum(); t < getFirstTirNum() + getNbTir(); t++) {
                            // With signals, a tir whose signal is null is skipped; without
                            // signals, the peak branch below is taken for every tir.
                            final Signal sg = hasSignals() ? getSignal(l, r, s, t) : null;
                            if (sg != null) {
                                for (final double v : sg.getRe()) {
                                    min = Math.min(min, v);
                                    max = Math.max(max, v);
                                }
                            } else if (!hasSignals()) {
                                // Peaks give only an absolute maximum, so the range is made
                                // symmetric: peaks of 3 and 7 give {-7, 7}.
                                max = Math.max(max, getAbsMaxTir(l, r, s, t));
                                min = -max;
                            }
                        }
                    }
                }
            }
            sigRange = new double[] {min, max};
        }
        return sigRange;
    }

    @Override
    public double getTpsMinReference() throws InterruptedException {
        // Reference times are the window times shifted by the time offset held by the ray-path
        // part.
        return getTpsMin() + getTimeOffset();
    }

    @Override
    public double getTpsMaxReference() throws InterruptedException {
        return getTpsMax() + getTimeOffset();
    }

    @Override
    public Signal getSignalVoie(final int ligne, final int rafale, final int sequence, final int tir, final int voie)
            throws InterruptedException {
        return signals.getSignalVoie(ligne, rafale, sequence, tir, voie);
    }

    @Override
    public Signal getSignal(final int ligne, final int rafale, final int sequence, final int tir) throws InterruptedException {
        return signals.getSignal(ligne, rafale, sequence, tir);
    }

    @Override
    public double getAbsMaxTir(final int ligne, final int rafale, final int sequence, final int tir) throws InterruptedException {
        return signals.getAbsMaxTir(ligne, rafale, sequence, tir);
    }

    @Override
    public double getTpsMaxTir(final int ligne, final int rafale, final int sequence, final int tir) throws InterruptedException {
        return signals.getTpsMaxTir(ligne, rafale, sequence, tir);
    }

    @Override
    public double getMaxVoie(final int ligne, final int rafale, final int sequence, final int tir, final int voie)
            throws InterruptedException {
        return signals.getMaxVoie(ligne, rafale, sequence, tir, voie);
    }

    @Override
    public double getTpsMaxVoie(final int ligne, final int rafale, final int sequence, final int tir, final int voie)
            throws InterruptedException {
        return signals.getTpsMaxVoie(ligne, rafale, sequence, tir, voie);
    }

    @Override
    public double getTimeOfSyncEvt(final int ligne, final int rafale, final int sequence, final int tir)
            throws InterruptedException {
        return signals.getTimeOfSyncEvt(ligne, rafale, sequence, tir);
    }

    @Override
    public IDataAccessorIterator getDataAccessorIterator(final IDomainDefinition domaine, final Flags flags,
            final int numBalMecDebut) throws InterruptedException {
        return signals.getDataAccessorIterator(domaine, flags, numBalMecDebut);
    }

    @Override
    public void loadFrom(final File directory, final String prefix) throws IOException {
        // Only the signal part's caches are read or written here.
        signals.loadFrom(directory, prefix);
    }

    @Override
    public void saveTo(final File directory, final String prefix) throws IOException {
        signals.saveTo(directory, prefix);
    }

    @Override
    public boolean checkLoadAllDataInMemory(final IDomainDefinition domaine, final int numBalMec) throws InterruptedException {
        return signals.checkLoadAllDataInMemory(domaine, numBalMec);
    }

    @Override
    public void loadAllDataInMemory(final IDomainDefinition domaine, final int numBalMecDebut,
            final IProgressMonitor progressMonitor, final String id) throws InterruptedException {
        signals.loadAllDataInMemory(domaine, numBalMecDebut, progressMonitor, id);
    }

    @Override
    public void unloadAllDataInMemory() {
        signals.unloadAllDataInMemory();
    }

    @Override
    public boolean isAllDataLoaded() {
        return signals.isAllDataLoaded();
    }
}
