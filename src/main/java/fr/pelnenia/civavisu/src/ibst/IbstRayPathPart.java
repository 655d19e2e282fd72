/*
 * Derives the scan geometry of one acquisition layer from the 3D ray paths and control frames that
 * an IBST service supplies, and serves those paths to callers. The constructor reads the segment
 * index, reconstruction orientation and representation box from the service once. Later calls
 * compute and cache on demand: the mechanical scan, mechanical increment, electronic scan and shot
 * directions, the per-line coordinate systems, the grid definitions and the coplanar-axis table.
 * Each cache is filled by computing outside the object lock and storing under it, so concurrent
 * first calls may compute twice but all callers see the first stored value.
 */
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.model.us.EspaceRepresentation;
import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.MathAlgo;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.util.DimCoplanairesImm;
import fr.pelnenia.civavisu.src.ibst.util.IbstSubGrid;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g3d.Point3d;
import fr.pelnenia.xtools.geom.g3d.Repere3d;
import fr.pelnenia.xtools.geom.g3d.Vector3d;
import fr.pelnenia.xtools.util.Messages;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Combines the grid indexing inherited from AIbstRayPathPart with service queries. Every lookup by
 * line, burst, sequence or shot goes through grid.getRealIndexes before reaching the service.
 */
public class IbstRayPathPart extends AIbstRayPathPart implements IIbstCachePart {

    /**
     * Records the warning logged when a sensor control frame fails the orthonormality check in
     * getLigneCoordSystem.
     */
    private static final Logger logger = Logger.getLogger(IbstRayPathPart.class.getName());
    /**
     * Message bundle; its "invControleRepere" entry is the text of that warning.
     */
    private static final Messages errors = new Messages(IbstRayPathPart.class, "ErrorMessages");

    /** Nombre maximal de rais utilisés pour calculer le système de coordonnées de la ligne de tirs. */
    private static final int MAXPATHFORLINECOORDS = 100;

    /**
     * Source of ray paths, control frames and geometry. close() and isClosed() delegate to it.
     */
    private final IIBSTServiceAdapter ibstService;
    private final IIbstGridPart grid;
    /**
     * Read once in the constructor; when false, the four direction getters and getLigneCoordSystem
     * return null without querying the service.
     */
    private final boolean hasRayPath;

    /**
     * At most one of geomCylindr and geomParal is set, chosen by the box type in the constructor;
     * both stay null for other box types or on error.
     */
    private GeomCylindr geomCylindr;
    private GeomParal geomParal;
    /**
     * Lazily allocated with one slot per grid line, indexed by line number minus the first line
     * number. Cleared by close().
     */
    private CoordSystemImm[] ligneCoord;
    /**
     * Wave-mask code passed to getTrajet3D and getEspaceRepresentation whenever no explicit mode
     * is given.
     */
    private final int mode;

    /**
     * Kept at 0 when the service throws during construction, since the assignment is then skipped.
     */
    private int numFirstSeg;
    private boolean numFirstSegOK;
    /**
     * One cached definition per grid dimension (line, burst, sequence, shot), filled by
     * getGridDef.
     */
    private final int[][] griddefs = new int[4][];

    /**
     * Default 0 is kept when the service throws before this assignment in the constructor.
     */
    private int orPlanRec = 0;

    /**
     * Lazily computed direction caches. A null computed result is stored as null, so the search
     * runs again on the next call.
     */
    private Vector3d mechanicalScanningDirection = null;
    private Vector3d mechanicalIncrementDirection = null;
    private Vector3d electronicScanningDirection = null;
    private Vector3d shotDirection = null;

    private DimCoplanairesImm dimCoplanairesImm = null;
    /**
     * Slots of the six-entry table built by buildDimCoplanairesImm. Slots 2 and 4 are never
     * assigned there and stay -1.
     */
    private static int AXE_INC_MEC = 0;
    private static int AXE_BAL_MEC = 1;
    private static int AXE_BAL_ELEC = 3;
    private static int AXE_TIR = 5;
    private static int NB_AXES = 6;

    // objet n'est utilisé qu'intra-thread.

    private final ThreadLocal<CacheRidxDidx> cacheRidxDidx3;
    /**
     * Per-thread index buffers with 3 and 4 dimensions, reused on every lookup so getRayPath3D and
     * getRepereControleCapteurConcatenation allocate no index arrays.
     */
    private final ThreadLocal<CacheRidxDidx> cacheRidxDidx4;

    /**
     * Service failures in the constructor are printed and swallowed. The object is still built,
     * with hasRayPath false or with the geometry and segment fields at their defaults.
     */
    public IbstRayPathPart(IIBSTServiceAdapter ibstService, IIbstGridPart grid, int mode) {
        super(grid);
        this.ibstService = ibstService;
        this.grid = grid;
        this.mode = mode;

        // Stays false if hasTrajets throws, which disables all ray-based computations for the life
        // of the object.
        boolean _hasRayPath = false;
        try {
            _hasRayPath = ibstService.hasTrajets();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.hasRayPath = _hasRayPath;

        // obtenir les informations concernant l'espace de représentation
        try {
            // obtenir les informations concernant le segment de la pièce choisi
            this.numFirstSeg = ibstService.getNumeroSegmentDansPiece();
            // All three service reads share one try block, so a failure in any of them also skips
            // the geometry setup below.
            this.numFirstSegOK = ibstService.isNumeroSegmentDansPieceOK();
            this.orPlanRec = ibstService.getOrientationPlanReconstruction();

            // The representation box depends on the wave mode. A null result leaves both
            // geometries unset.
            EspaceRepresentation espaceRepresentation = this.ibstService.getEspaceRepresentation(mode);
            if (espaceRepresentation != null) {
                EspaceRepresentation.BoiteParallelepipedique parallel;
                EspaceRepresentation.BoiteCylindrique cylindre;
                // Type 1 selects the cylindrical box and 0 the parallelepiped; any other value
                // builds neither.
                switch (espaceRepresentation.getTypeBoite()) {
                    case 1:
                        // boîte cylindrique
                        cylindre = espaceRepresentation.getCylindre();
                        // The cylinder's repere array is read as nine values: an origin point at
                        // indices 0..2, followed by two vectors at 3..5 and 6..8.
                        Repere3d repere3d = new Repere3d(new Point3d(cylindre.repere[0], cylindre.repere[1], cylindre.repere[2]),
                            new Vector3d(cylindre.repere[3], cylindre.repere[4], cylindre.repere[5]),
                            new Vector3d(cylindre.repere[6], cylindre.repere[7], cylindre.repere[8]));
                        // Control type code 0 maps to INTERIEUR and 2 maps to SIDE; every other
                        // code falls back to EXTERIEUR.
                        GeomCylindr.TypeControle type_ctrl = GeomCylindr.TypeControle.EXTERIEUR;
                        switch (cylindre.type_ctrl) {
                            case 0:
                                type_ctrl = GeomCylindr.TypeControle.INTERIEUR;
                                break;
                            case 2:
                                type_ctrl = GeomCylindr.TypeControle.SIDE;
                                break;
                            default:
                                break;
                        }
                        // The intervals are, in order, axial extent Vmin..Vmax, radius from inner
                        // to outer, and angle thetaMin..thetaMax.
                        this.geomCylindr = new GeomCylindr(repere3d, new Interval(cylindre.Vmin, cylindre.Vmax),
                            new Interval(cylindre.rayon_int, cylindre.rayon_ext), new Interval(cylindre.thetaMin, cylindre.thetaMax),
                            type_ctrl);
                        break;
                    case 0:
                        // boîte parallélépipédique
                        parallel = espaceRepresentation.getParallel();
                        // The parallelepiped is always expressed in the fixed OXYZ frame, with one
                        // interval per axis taken from the box bounds.
                        this.geomParal = new GeomParal(Repere3d.OXYZ, new Interval(parallel.x_min, parallel.x_max), new Interval(
                            parallel.y_min, parallel.y_max), new Interval(parallel.z_min, parallel.z_max));
                        break;
                }
            }
        } catch (Exception ibstex) {
            ibstex.printStackTrace();
        }

        // Created after the try blocks so both caches exist even when the service calls failed.
        cacheRidxDidx3 = CacheRidxDidx.build(3);
        cacheRidxDidx4 = CacheRidxDidx.build(4);
    }

    @Override
    public boolean isCylindricGeometry() {
        return null != this.geomCylindr;
    }

    @Override
    public boolean isParalGeometry() {
        return null != this.geomParal;
    }

    /**
     * @return le masque d'onde de la nappe (code EVenum du masque sur un int).
     */
    @Override
    public final int getMaskOnde() {
        return this.mode;
    }

    /**
     * Direction from the first to the last usable burst of the first line, measured between the
     * start points of segment refSeg of each ray. A ray is usable only if it has more than refSeg
     * segments. If no pair is found, the fixed axis oX is cached instead.
     */
    @Override
    public Vector3d getDirectionBalayage() throws InterruptedException {
        if (!this.hasRayPath) {
            return null;
        }
        // attention, IBSTServer utilise lignes et rafales :(
        synchronized (this) {
            // Fast path under the lock. The expensive search below runs unlocked and may therefore
            // run in several threads at once.
            if (null != this.mechanicalScanningDirection) {
                return this.mechanicalScanningDirection;
            }
        }

        // Sequence and shot are held at the grid's first values, so only the burst index varies.
        Vector3d scanningDir = null;

        // Read from the service on each call rather than from numFirstSeg.
        int refSeg = this.ibstService.getNumeroSegmentDansPiece();
        int firstLine = this.grid.getFirstLigneNum();
        int firstSequenceNum = this.grid.getFirstSequenceNum();
        int firstRafale = this.grid.getFirstRafaleNum(firstLine);

        // Inclusive last burst. For example, first burst 5 with 20 bursts gives 24.
        int lastRafale = this.grid.getFirstRafaleNum(firstLine) + this.grid.getNbRafale(firstLine) - 1;

        // The search starts from both ends of the burst range on the first line.
        RayPath3D testRP1 = getRayPath3D(firstLine, firstRafale, firstSequenceNum, this.grid.getFirstTirNum());
        RayPath3D testRP2 = getRayPath3D(firstLine, lastRafale, firstSequenceNum, this.grid.getFirstTirNum());

        // Rech premier rais évaluable
        while ((null == testRP1 || testRP1.getNbSegments() <= refSeg) && (firstRafale < lastRafale)) {
            // Moves the first candidate forward until its ray reaches refSeg or it meets
            // lastRafale.
            firstRafale++;
            testRP1 = getRayPath3D(firstLine, firstRafale, firstSequenceNum, this.grid.getFirstTirNum());
        }

        // In cylindrical geometry, the end candidate is discarded (set to null) when its start
        // point lies closer to the first ray's than the mechanical scanning step, or when either
        // ray lacks segment refSeg. The loop below then keeps moving lastRafale down.
        if (isCylindricGeometry()) {
            // pas balayage comparé en 2d
            if (testRP2 != null) {
                if (testRP1 != null && testRP1.getNbSegments() > refSeg && testRP2 != null && testRP2.getNbSegments() > refSeg) {
                    Point3d p1 = new Point3d(testRP1.startX(refSeg), testRP1.startY(refSeg), testRP1.startZ(refSeg));
                    Point3d p2 = new Point3d(testRP2.startX(refSeg), testRP2.startY(refSeg), testRP2.startZ(refSeg));
                    if (p1.distance(p2) < this.grid.getPasBalayageMecanique()) {
                        testRP2 = null;
                    }
                } else {
                    testRP2 = null;
                }
            }
        }

        // Rech dernier rais évaluable
        while ((null == testRP2 || testRP2.getNbSegments() <= refSeg) && (lastRafale > firstRafale)) {
            // Moves the end candidate back one burst per turn and applies the same step-distance
            // filter in cylindrical geometry. The loop stops when the end index reaches
            // firstRafale.
            lastRafale--;
            testRP2 = getRayPath3D(firstLine, lastRafale, firstSequenceNum, this.grid.getFirstTirNum());
            if (isCylindricGeometry()) {
                // pas balayage comparé en 2d
                if (testRP2 != null) {
                    if (testRP1 != null && testRP1.getNbSegments() > refSeg && testRP2 != null && testRP2.getNbSegments() > refSeg) {
                        Point3d p1 = new Point3d(testRP1.startX(refSeg), testRP1.startY(refSeg), testRP1.startZ(refSeg));
                        Point3d p2 = new Point3d(testRP2.startX(refSeg), testRP2.startY(refSeg), testRP2.startZ(refSeg));
                        if (p1.distance(p2) < this.grid.getPasBalayageMecanique()) {
                            testRP2 = null;
                        }
                    } else {
                        testRP2 = null;
                    }
                }
            }
        }

        // Vecteur Direction du balayage
        if ((null == testRP1 || testRP1.getNbSegments() <= refSeg) || (null == testRP2 || testRP2.getNbSegments() <= refSeg)) {
            // capteur dézoné, aucune information à fournir
            scanningDir = Vector3d.oX;
        } else {
            // Vector from the first burst's entry point to the last burst's; it is not normalised
            // here.
            Point3d p1 = new Point3d(testRP1.startX(refSeg), testRP1.startY(refSeg), testRP1.startZ(refSeg));
            Point3d p2 = new Point3d(testRP2.startX(refSeg), testRP2.startY(refSeg), testRP2.startZ(refSeg));
            scanningDir = new Vector3d(p1, p2);
        }

        // Double-checked store: the first thread to store wins, and every caller returns that
        // stored vector, not its own result.
        synchronized (this) {
            if (null == this.mechanicalScanningDirection) {
                this.mechanicalScanningDirection = scanningDir;
            }
            return this.mechanicalScanningDirection;
        }
    }

    /**
     * Same scheme as getDirectionBalayage, but across lines instead of bursts. For each line, the
     * burst is the one at the minimum scan position. Distances are compared with the mechanical
     * increment step. The fallback is the fixed axis oY.
     */
    @Override
    public Vector3d getDirectionIncrement() throws InterruptedException {
        if (!this.hasRayPath) {
            return null;
        }
        // attention, IBSTServer utilise lignes et rafales :(
        synchronized (this) {
            if (null != this.mechanicalIncrementDirection) {
                return this.mechanicalIncrementDirection;
            }
        }

        Vector3d scanningIncrDir = null;

        int refSeg = this.ibstService.getNumeroSegmentDansPiece();
        // Taking the burst at the same scan position on every line keeps the two sampled rays
        // aligned along the scan, so their difference follows the increment.
        double curMinBalay = this.grid.getBalayageMin();

        int firstLine = this.grid.getFirstLigneNum();
        // Inclusive last line index.
        int lastLine = this.grid.getFirstLigneNum() + this.grid.getNbLigne() - 1;
        // Each end's burst number is looked up per line, since burst numbering may differ between
        // lines.
        int firstRafale = this.grid.getNumRafale(firstLine, curMinBalay);
        int lastRafale = this.grid.getNumRafale(lastLine, curMinBalay);
        int firstSequenceNum = this.grid.getFirstSequenceNum();
        int firstTirNum = this.grid.getFirstTirNum();

        RayPath3D testRP1 = getRayPath3D(firstLine, firstRafale, firstSequenceNum, firstTirNum);
        RayPath3D testRP2 = getRayPath3D(lastLine, lastRafale, firstSequenceNum, firstTirNum);

        // Rech premier rais évaluable
        while ((null == testRP1 || testRP1.getNbSegments() <= refSeg) && (firstLine < lastLine)) {
            firstLine++;
            // The burst must be recomputed whenever the line changes during the forward search.
            firstRafale = this.grid.getNumRafale(firstLine, curMinBalay);
            testRP1 = getRayPath3D(firstLine, firstRafale, firstSequenceNum, firstTirNum);
        }

        if (isCylindricGeometry()) {
            // pas balayage comparé en 2d
            if (testRP2 != null) {
                if (testRP1 != null && testRP1.getNbSegments() > refSeg && testRP2 != null && testRP2.getNbSegments() > refSeg) {
                    Point3d p1 = new Point3d(testRP1.startX(refSeg), testRP1.startY(refSeg), testRP1.startZ(refSeg));
                    Point3d p2 = new Point3d(testRP2.startX(refSeg), testRP2.startY(refSeg), testRP2.startZ(refSeg));
                    // Rays nearer than one increment step apart are not accepted as the end pair
                    // in cylindrical geometry.
                    if (p1.distance(p2) < this.grid.getPasIncrementMecanique()) {
                        testRP2 = null;
                    }
                } else {
                    testRP2 = null;
                }
            }
        }

        // Rech dernier rais évaluable
        while ((null == testRP2 || testRP2.getNbSegments() <= refSeg) && (lastLine > firstLine)) {
            lastLine--;
            lastRafale = this.grid.getNumRafale(lastLine, curMinBalay);
            testRP2 = getRayPath3D(lastLine, lastRafale, firstSequenceNum, firstTirNum);
            if (isCylindricGeometry()) {
                // pas balayage comparé en 2d
                if (testRP2 != null) {
                    if (testRP1 != null && testRP1.getNbSegments() > refSeg && testRP2 != null && testRP2.getNbSegments() > refSeg) {
                        Point3d p1 = new Point3d(testRP1.startX(refSeg), testRP1.startY(refSeg), testRP1.startZ(refSeg));
                        Point3d p2 = new Point3d(testRP2.startX(refSeg), testRP2.startY(refSeg), testRP2.startZ(refSeg));
                        if (p1.distance(p2) < this.grid.getPasIncrementMecanique()) {
                            testRP2 = null;
                        }
                    } else {
                        testRP2 = null;
                    }
                }
            }
        }

        // Vecteur Direction de l'incrementation
        if ((null == testRP1 || testRP1.getNbSegments() <= refSeg) || (null == testRP2 || testRP2.getNbSegments() <= refSeg)) {
            // capteur dézoné, aucune information à fournir
            scanningIncrDir = Vector3d.oY;
        } else {
            // Vector from the first to the last usable line at the same scan position.
            Point3d p1 = new Point3d(testRP1.startX(refSeg), testRP1.startY(refSeg), testRP1.startZ(refSeg));
            Point3d p2 = new Point3d(testRP2.startX(refSeg), testRP2.startY(refSeg), testRP2.startZ(refSeg));
            scanningIncrDir = new Vector3d(p1, p2);
        }

        synchronized (this) {
            if (null == this.mechanicalIncrementDirection) {
                this.mechanicalIncrementDirection = scanningIncrDir;
            }
            return this.mechanicalIncrementDirection;
        }
    }

    /**
     * Finds the first burst, scanning shots, then lines, then bursts, that has two usable rays in
     * different sequences. Returns the vector between their refSeg start points. If none exists,
     * null is cached, which the next call treats as not yet computed.
     */
    @Override
    public Vector3d getDirectionBalayageElectronique() throws InterruptedException {
        if (!this.hasRayPath) {
            return null;
        }
        // attention, IBSTServer utilise lignes et rafales :(
        synchronized (this) {
            if (null != this.electronicScanningDirection) {
                return this.electronicScanningDirection;
            }
        }

        Vector3d scanningEltDir = null;

        int refSeg = this.ibstService.getNumeroSegmentDansPiece();

        int firstLine = this.grid.getFirstLigneNum();
        // Exclusive bounds here, unlike the inclusive lastSequence below.
        int lastLine = firstLine + this.grid.getNbLigne();
        int firstTirNum = this.grid.getFirstTirNum();
        // Exclusive upper bound on shot numbers.
        int lastTirNum = firstTirNum + this.grid.getNbTir();

        Point3d p1 = null;
        Point3d p2 = null;
        RayPath3D testRP1 = null;
        RayPath3D testRP2 = null;
        int firstRafale = -1;
        int lastRafale = -1;
        int firstSequence = -1;
        int lastSequence = -1;

        boolean found = false;

        // Labelled so the first usable pair can leave all three nested loops at once.
        search:
        for (int ptTirTest = firstTirNum; ptTirTest < lastTirNum; ptTirTest++) {
            for (int ptLigneTest = firstLine; ptLigneTest < lastLine; ptLigneTest++) {
                firstRafale = this.grid.getFirstRafaleNum(ptLigneTest);
                lastRafale = firstRafale + this.grid.getNbRafale(ptLigneTest);
                for (int ptRafaleTest = firstRafale; ptRafaleTest < lastRafale; ptRafaleTest++) {
                    firstSequence = this.grid.getFirstSequenceNum();
                    // Reset for each burst because the narrowing loops below modify both indices.
                    lastSequence = firstSequence + this.grid.getNbSequence() - 1;

                    testRP1 = getRayPath3D(ptLigneTest, ptRafaleTest, firstSequence, ptTirTest);
                    testRP2 = getRayPath3D(ptLigneTest, ptRafaleTest, lastSequence, ptTirTest);

                    // Rech premier rais évaluable
                    while ((null == testRP1 || testRP1.getNbSegments() <= refSeg) && (firstSequence < lastSequence)) {
                        // Advances the first sequence until its ray has segment refSeg.
                        firstSequence++;
                        testRP1 = getRayPath3D(ptLigneTest, ptRafaleTest, firstSequence, ptTirTest);
                    }

                    // Rech dernier rais évaluable
                    while ((null == testRP2 || testRP2.getNbSegments() <= refSeg) && (firstSequence < lastSequence)) {
                        // Both narrowing loops share the firstSequence < lastSequence bound, so
                        // the second may not run if the first has already closed the gap.
                        lastSequence--;
                        testRP2 = getRayPath3D(ptLigneTest, ptRafaleTest, lastSequence, ptTirTest);
                    }

                    // A burst with no usable pair is skipped and the search moves on to the next
                    // burst.
                    if ((null == testRP1 || testRP1.getNbSegments() <= refSeg) || (null == testRP2 || testRP2.getNbSegments() <= refSeg)) {
                        // capteur dézoné ou mod focal dynamique, aucune
                        // information à fournir
                        continue;
                    } else {
                        p1 = new Point3d(testRP1.startX(refSeg), testRP1.startY(refSeg), testRP1.startZ(refSeg));
                        p2 = new Point3d(testRP2.startX(refSeg), testRP2.startY(refSeg), testRP2.startZ(refSeg));
                        found = true;
                        // Keeps the start points of the first usable pair found in search order.
                        break search;
                    }
                }
            }
        }

        // A null result here is stored in the cache.
        if (!found) {
            // capteur dézoné ou mod focal dynamique, aucune information à fournir
            scanningEltDir = null;
        } else {
            scanningEltDir = new Vector3d(p1, p2);
        }

        synchronized (this) {
            if (null == this.electronicScanningDirection) {
                this.electronicScanningDirection = scanningEltDir;
            }
            return this.electronicScanningDirection;
        }
    }

    /**
     * Mirror of getDirectionBalayageElectronique with roles swapped. Sequences, lines and bursts
     * form the outer search, and shots are narrowed inside each burst. The result is the vector
     * from the first to the last usable shot at segment refSeg, or null if none is found.
     */
    @Override
    public Vector3d getDirectionTir() throws InterruptedException {
        if (!this.hasRayPath) {
            return null;
        }
        synchronized (this) {
            if (null != this.shotDirection) {
                return this.shotDirection;
            }
        }

        Vector3d tirDir = null;

        int refSeg = this.ibstService.getNumeroSegmentDansPiece();

        int firstLine = this.grid.getFirstLigneNum();
        int lastLine = firstLine + this.grid.getNbLigne();
        int firstSequence = this.grid.getFirstSequenceNum();
        // Exclusive upper bound on sequence numbers.
        int lastSequence = firstSequence + this.grid.getNbSequence();

        Point3d p1 = null;
        Point3d p2 = null;
        RayPath3D testRP1 = null;
        RayPath3D testRP2 = null;

        boolean found = false;
        int firstRafale = -1;
        int lastRafale = -1;
        int firstTir = -1;
        int lastTir = -1;

        // The first burst giving a usable shot pair ends the search.
        search:
        for (int ptSeque = firstSequence; ptSeque < lastSequence; ptSeque++) {
            for (int ptLigne = firstLine; ptLigne < lastLine; ptLigne++) {
                firstRafale = this.grid.getFirstRafaleNum(ptLigne);
                lastRafale = firstRafale + this.grid.getNbRafale(ptLigne);
                for (int ptRafale = firstRafale; ptRafale < lastRafale; ptRafale++) {
                    firstTir = this.grid.getFirstTirNum();
                    // Inclusive last shot, reset for every burst.
                    lastTir = this.grid.getFirstTirNum() + this.grid.getNbTir() - 1;

                    testRP1 = getRayPath3D(ptLigne, ptRafale, ptSeque, firstTir);
                    testRP2 = getRayPath3D(ptLigne, ptRafale, ptSeque, lastTir);

                    // Rech premier rais évaluable
                    while ((null == testRP1 || testRP1.getNbSegments() <= refSeg) && (firstTir < lastTir)) {
                        // Moves past shots whose ray lacks segment refSeg.
                        firstTir++;
                        testRP1 = getRayPath3D(ptLigne, ptRafale, ptSeque, firstTir);
                    }

                    // Rech dernier rais évaluable
                    while ((null == testRP2 || testRP2.getNbSegments() <= refSeg) && (firstTir < lastTir)) {
                        // Narrows from the end. This loop is skipped once the first and last shots
                        // meet.
                        lastTir--;
                        testRP2 = getRayPath3D(ptLigne, ptRafale, ptSeque, lastTir);
                    }

                    // A burst without two usable shots is skipped.
                    if ((null == testRP1 || testRP1.getNbSegments() <= refSeg) || (null == testRP2 || testRP2.getNbSegments() <= refSeg)) {
                        // capteur dézoné ou mod focal dynamique, aucune
                        // information à fournir
                        continue;
                    } else {
                        p1 = new Point3d(testRP1.startX(refSeg), testRP1.startY(refSeg), testRP1.startZ(refSeg));
                        p2 = new Point3d(testRP2.startX(refSeg), testRP2.startY(refSeg), testRP2.startZ(refSeg));
                        found = true;
                        break search;
                    }
                }
            }
        }

        // As for the electronic direction, a null result is not remembered as computed.
        if (!found) {
            // capteur dézoné ou mod focal dynamique, aucune information à fournir
            tirDir = null;
        } else {
            tirDir = new Vector3d(p1, p2);
        }

        synchronized (this) {
            if (null == this.shotDirection) {
                this.shotDirection = tirDir;
            }
            return this.shotDirection;
        }
    }

    /**
     * Held under the same lock as the cache writes in getLigneCoordSystem.
     */
    @Override
    public synchronized void close() {
        // getLigneCoordSystem checks isClosed under this lock before storing, and throws
        // InterruptedException if the service reports it closed.
        this.ibstService.close();
        // Ne plus référencer les matrices clotûrées, pour les éviter autant que possible :
        ligneCoord = null;
    }

    @Override
    public synchronized boolean isClosed() {
        return this.ibstService.isClosed();
    }

    @Override
    public boolean hasRayPath() throws InterruptedException {
        return this.hasRayPath;
    }

    // les tableaux renvoyés par le serveur sont réutilisables :
    private final ThreadLocal<double[]> trajCaches = new ThreadLocal<>();

    /**
     * Uses the wave mode given at construction.
     */
    @Override
    public RayPath3D getRayPath3D(int numLigne, int numRafale, int numSequence, int numTir) throws InterruptedException {
        return getRayPath3D(numLigne, numRafale, numSequence, numTir, this.mode);
    }

    /**
     * Converts grid indices to real indices and fetches the flat path from the service, 4 doubles
     * per point (x, y, z, dose). It splits these into a coordinate array of 3 per point and a dose
     * array of 1 per point. A null reply yields an empty path, so this method returns a RayPath3D
     * on every path shown.
     */
    @Override
    public RayPath3D getRayPath3D(int posLigne, int posRafaleAng, int posSequ, int posTir, int mode) throws InterruptedException {
        // Per-thread buffer, so concurrent calls do not overwrite each other's indices.
        CacheRidxDidx cacheRidxDidx4 = this.cacheRidxDidx4.get();
        cacheRidxDidx4.didx[0] = posLigne;
        cacheRidxDidx4.didx[1] = posRafaleAng;
        cacheRidxDidx4.didx[2] = posSequ;
        cacheRidxDidx4.didx[3] = posTir;
        // The returned array is stored back so the next call on this thread can pass it in again.
        cacheRidxDidx4.ridx = grid.getRealIndexes(cacheRidxDidx4.didx, cacheRidxDidx4.ridx);
        // Per-thread array previously returned by the service, offered to it for reuse.
        double[] trajCache = this.trajCaches.get();
        // The reply may be the cached array itself. Its contents are therefore copied out below
        // before any later call on this thread can overwrite them.
        double[] tmp = this.ibstService.getTrajet3D(cacheRidxDidx4.ridx[0], cacheRidxDidx4.ridx[1], cacheRidxDidx4.ridx[2],
                cacheRidxDidx4.ridx[3], mode, trajCache);
        if (null != tmp) {
            // Example: a reply of 12 doubles gives 3 points, 9 coordinates and 3 doses. Trailing
            // values beyond a multiple of 4 are ignored by the integer division.
            final int tmpSize = tmp.length / 4;
            final double[] trajs = new double[tmpSize * 3];
            final double[] dosis = new double[tmpSize];
            for (int i = 0; i < tmpSize; i++) {
                // x, y, z
                trajs[3 * i] = tmp[i * 4];
                trajs[3 * i + 1] = tmp[i * 4 + 1];
                trajs[3 * i + 2] = tmp[i * 4 + 2];
                // dose
                dosis[i] = tmp[i * 4 + 3];
            }
            // A newly allocated reply replaces the cached buffer for the next call on this thread.
            if (trajCache != tmp) {
                this.trajCaches.set(tmp);
            }
            return new RayPath3D(trajs, dosis);
        } else {
            // Empty path with zero points, returned instead of null.
            return new RayPath3D(new double[0], new double[0]);
        }
    }

    @Override
    public IModelUS getModel() throws InterruptedException {
        return this.ibstService.getModel();
    }

    @Override
    public int getNumInputSegment() {
        return this.numFirstSeg;
    }

    @Override
    public boolean isNumInputSegmentOK() {
        return this.numFirstSegOK;
    }

    /**
     * Builds the sub-grid where only dimension dimCoplanaire varies, using the cached definition
     * from getGridDef.
     */
    @Override
    public IbstSubGrid getCoplanarSubGrid(int numLigne, int numRafale, int numSequence, int numTir, int dimCoplanaire)
        throws InterruptedException {
        // Since && binds tighter than ||, each dimension code is tied to its own grid check: 0
        // lines, 1 bursts, 2 sequences, 3 shots.
        assert dimCoplanaire == 0 && this.grid.hasLignes() || dimCoplanaire == 1
            && this.grid.hasRafales() || dimCoplanaire == 2 && this.grid.hasSequences()
            || dimCoplanaire == 3 && this.grid.hasTirs();
        return buildSubGrid(numLigne, numRafale, numSequence, numTir, this.getGridDef(dimCoplanaire));
    }

    /**
     * Returns, in ascending order, the positions of the grid definition that hold -1, meaning the
     * free dimensions. With a definition from getGridDef that is only dimCoplanaire, unless a grid
     * first index is itself -1.
     */
    @Override
    public int[] getDimsCoplanaires(int dimCoplanaire) throws InterruptedException {
        assert dimCoplanaire == 0 && this.grid.hasLignes() || dimCoplanaire == 1
            && this.grid.hasRafales() || dimCoplanaire == 2 && this.grid.hasSequences()
            || dimCoplanaire == 3 && this.grid.hasTirs();
        // Only -1 entries are looked at; fixed first indices are ignored.
        int[] gridDef = getGridDef(dimCoplanaire);
        int index = 0;
        // Scratch array larger than needed. Only the first index entries are copied into the
        // result.
        int[] dimCoplanaires = new int[6];
        if (gridDef[0] == -1) {
            dimCoplanaires[index++] = 0;
        }
        if (gridDef[1] == -1) {
            dimCoplanaires[index++] = 1;
        }
        if (gridDef[2] == -1) {
            dimCoplanaires[index++] = 2;
        }
        if (gridDef[3] == -1) {
            dimCoplanaires[index++] = 3;
        }
        // Trims the result to the number of -1 entries found, so an empty array is possible.
        int[] dimensionCoplanaires = new int[index];
        System.arraycopy(dimCoplanaires, 0, dimensionCoplanaires, 0, index);
        return dimensionCoplanaires;
    }

    /**
     * Lazily computed coplanar-axis table, cached with the same double-checked pattern as the
     * directions.
     */
    @Override
    public DimCoplanairesImm getDimCoplanairesImm() throws InterruptedException {
        synchronized (this) {
            if (null != this.dimCoplanairesImm) {
                return this.dimCoplanairesImm;
            }
        }
        // Built outside the lock because it calls the grid and getDimsCoplanaires.
        DimCoplanairesImm tmpDCI = this.buildDimCoplanairesImm();
        synchronized (this) {
            if (null == this.dimCoplanairesImm) {
                this.dimCoplanairesImm = tmpDCI;
            }
            return this.dimCoplanairesImm;
        }
    }

    /**
     * Gives each present grid dimension a number in the order lines, bursts, sequences, shots,
     * counting up from 0. Axes reported coplanar with an earlier one reuse its number. For
     * example, a grid with only lines and shots and no coplanarity yields [0, -1, -1, -1, -1, 1].
     */
    private DimCoplanairesImm buildDimCoplanairesImm() throws InterruptedException {
        // Unused or absent axes keep -1, including slots 2 and 4 that no constant addresses.
        final int[] tmpDimCoplanaires = new int[NB_AXES];
        Arrays.fill(tmpDimCoplanaires, -1);
        int nextDimFill = 0;
        // The mechanical increment axis always takes number 0 when lines exist.
        if (this.grid.hasLignes()) {
            // pseudo nappe Ligne
            tmpDimCoplanaires[AXE_INC_MEC] = nextDimFill++;
            // Coplanarity with the line is checked only when the grid has no bursts.
            if (!this.grid.hasRafales()) {
                // pseudo nappe ligne de tirs concaténée
                final int[] tmpCoplH = this.getDimsCoplanaires(0);
                // les axes sont coplanaires à la ligne
                if(tmpCoplH.length > 1) {
                // Starts at 1, skipping the first entry returned by getDimsCoplanaires.
                for (int i = 1; i < tmpCoplH.length; i++) {
                    if (1 == tmpCoplH[i]) {
                        // axes coplanaires à la raffale de tir
                        tmpDimCoplanaires[AXE_BAL_MEC] = tmpDimCoplanaires[AXE_INC_MEC];
                    }
                    if (2 == tmpCoplH[i]) {
                        // axes coplanaires à la sequence de tir
                        tmpDimCoplanaires[AXE_BAL_ELEC] = tmpDimCoplanaires[AXE_INC_MEC];
                    }
                    if (3 == tmpCoplH[i]) {
                        // axes coplanaires au tir
                        tmpDimCoplanaires[AXE_TIR] = tmpDimCoplanaires[AXE_INC_MEC];
                    }
                }
            }
            }
        }

        // Skipped when the burst axis already shares the line's number, so it takes no new number.
        if (this.grid.hasRafales() && tmpDimCoplanaires[AXE_BAL_MEC] == -1) {
            // pseudo nappe Rafale
            tmpDimCoplanaires[AXE_BAL_MEC] = nextDimFill++;
            // les axes sont coplanaires à la raffale de tir
            final int[] tmpCoplH = this.getDimsCoplanaires(1);
            if(tmpCoplH.length > 1) {
            // Sequence or shot axes coplanar with the burst take the burst axis's number.
            for (int i = 1; i < tmpCoplH.length; i++) {
                if (2 == tmpCoplH[i]) {
                    // axes coplanaires à la sequence de tir
                    tmpDimCoplanaires[AXE_BAL_ELEC] = tmpDimCoplanaires[AXE_BAL_MEC];
                }
                if (3 == tmpCoplH[i]) {
                    // axes coplanaires au tir
                    tmpDimCoplanaires[AXE_TIR] = tmpDimCoplanaires[AXE_BAL_MEC];
                }
            }
         }
        }

        // A sequence axis not already merged into lines or bursts gets the next free number.
        if (this.grid.hasSequences() && tmpDimCoplanaires[AXE_BAL_ELEC] == -1) {
            // pseudo nappe Sequence
            tmpDimCoplanaires[AXE_BAL_ELEC] = nextDimFill++;
            // les axes sont coplanaires à la sequence de tir
            final int[] tmpCoplH = this.getDimsCoplanaires(2);
            if(tmpCoplH.length > 1) {
            for (int i = 1; i < tmpCoplH.length; i++) {
                if (3 == tmpCoplH[i]) {
                    // axes coplanaires au tir
                    tmpDimCoplanaires[AXE_TIR] = tmpDimCoplanaires[AXE_BAL_ELEC];
                }
            }
           }
        }
        // The shot axis gets its own number only if no earlier dimension absorbed it.
        if (this.grid.hasTirs() && tmpDimCoplanaires[AXE_TIR] == -1) {
            // pseudo nappe Tir
            tmpDimCoplanaires[AXE_TIR] = nextDimFill++;
        }

        // On recherche les dimensions effectivement différentes, commencant à 0
        return DimCoplanairesImm.build(tmpDimCoplanaires);
    }

    /**
     * Returns a copy of a 4-entry definition holding the grid's first line, burst, sequence and
     * shot numbers, with -1 at position dim marking the free dimension. Definitions are cached per
     * dimension.
     */
    @Override
    public int[] getGridDef(int dim) throws InterruptedException {
        // Maps dim to its cache slot; the valid values are 0 to 3.
        int gridDef = -1;
        switch (dim) {
            case 0:
                gridDef = 0;
                break;
            case 1:
                gridDef = 1;
                break;
            case 2:
                gridDef = 2;
                break;
            case 3:
                gridDef = 3;
                break;
            default:
                assert false;
        }
        int[] definition = null;
        synchronized (this) {
            // Read under the lock; the definition is built unlocked if the slot is empty.
            if (this.griddefs[gridDef] != null) {
                definition = this.griddefs[gridDef];
            }
        }
        // The first burst always comes from the first line, whichever dimension is free.
        if (definition == null) {
            switch (dim) {
                case 0:
                    int firstLigne = this.grid.getFirstLigneNum();
                    // Line dimension free: burst, sequence and shot are fixed at their first
                    // numbers.
                    definition = new int[] {-1, this.grid.getFirstRafaleNum(firstLigne), this.grid.getFirstSequenceNum(),
                        this.grid.getFirstTirNum()};
                    break;
                case 1:
                    definition = new int[] {this.grid.getFirstLigneNum(), -1, this.grid.getFirstSequenceNum(), this.grid.getFirstTirNum()};
                    break;
                case 2:
                    firstLigne = this.grid.getFirstLigneNum();
                    definition = new int[] {firstLigne, this.grid.getFirstRafaleNum(firstLigne), -1, this.grid.getFirstTirNum()};
                    break;
                case 3:
                    firstLigne = this.grid.getFirstLigneNum();
                    definition = new int[] {firstLigne, this.grid.getFirstRafaleNum(firstLigne), this.grid.getFirstSequenceNum(), -1};
                    break;
                default:
                    throw new UnsupportedOperationException("Illegal dimNappe value : " + dim + ".");
            }
            // A definition stored by another thread in the meantime takes precedence, so every
            // caller ends up copying the same cached array.
            synchronized (this) {
                if (this.griddefs[gridDef] != null) {
                    definition = this.griddefs[gridDef];
                } else {
                    // Each built definition has -1 only at position dim, so this stores it in slot
                    // dim.
                    for (int i = 0; i < definition.length; i++) {
                        if (definition[i] == -1) {
                            this.griddefs[i] = definition;
                        }
                    }
                }
            }
        }
        // Returns a copy so callers cannot alter the cached definition.
        return definition.clone();
    }

    /**
     * Fits a plane through the entry points of up to about 100 rays spread over the line's bursts,
     * sequences and shots. It then projects that plane with the sensor control frame to form the
     * line's coordinate system. Results are cached per line.
     */
    @Override
    public CoordSystemImm getLigneCoordSystem(int numLigne) throws InterruptedException {
        int firstLigne = this.grid.getFirstLigneNum();
        int firstRafale = this.grid.getFirstRafaleNum(numLigne);
        int firstSequence = this.grid.getFirstSequenceNum();
        int firstTir = this.grid.getFirstTirNum();
        // Index into ligneCoord. numLigne must lie within the grid's line range.
        int pos = numLigne - firstLigne;

        // Checked after the grid reads above, so those reads happen even when there are no ray
        // paths.
        if (!this.hasRayPath) {
            return null;
        }

        // Cache hit only when the array exists and this line's slot is filled.
        synchronized (this) {
            if ((null != this.ligneCoord) && (null != this.ligneCoord[pos])) {
                return this.ligneCoord[pos];
            }
        }

        // Déterminer les numéros de rais à utiliser:
        final int nbLignes = this.grid.getNbLigne();
        // The burst count is specific to this line; sequence and shot counts apply to the whole
        // grid.
        final int nbRafales = this.grid.getNbRafale(numLigne);
        final int nbSeq = this.grid.getNbSequence();
        final int nbTirs = this.grid.getNbTir();
        int nbRafaAff = 1;
        int nbSeqAff = 1;
        int nbTirAff = 1;
        int nbTotAff = nbRafaAff * nbSeqAff * nbTirAff;
        // Grows every sample count by 1 together, each capped at its dimension's size, and stops
        // before the product would reach 100 or when no count can grow. Example: 10 bursts, 1
        // sequence and 64 shots stop at 9 × 1 × 9 = 81 rays, because 10 × 1 × 10 = 100.
        while (true) {
            final int nrRafale = nbRafaAff < nbRafales ? (nbRafaAff + 1) : nbRafaAff;
            final int nrSeq = nbSeqAff < nbSeq ? (nbSeqAff + 1) : nbSeqAff;
            final int nrTir = nbTirAff < nbTirs ? (nbTirAff + 1) : nbTirAff;
            final int nextCount = nrRafale * nrSeq * nrTir;
            // nextCount equal to the current total means every count is already at its dimension's
            // size.
            if ((nextCount >= IbstRayPathPart.MAXPATHFORLINECOORDS) || (nextCount == nbTotAff)) {
                break;
            }
            nbRafaAff = nrRafale;
            nbSeqAff = nrSeq;
            nbTirAff = nrTir;
            nbTotAff = nbRafaAff * nbSeqAff * nbTirAff;
        }

        // Rassembler les points d'extrémité du set de rais:
        double[][] ptsTrajets = new double[nbTotAff * 2][3];
        // Counts stored points, two per accepted ray. Rays lacking the segment add nothing.
        int curPoint = 0;
        for (int nrRafa = 0; nrRafa < nbRafaAff; nrRafa++) {
            // Spreads the samples evenly from the first to the last index. With 10 bursts and 9
            // samples, offsets are nrRafa*9/8: 0, 1, 2, 3, 4, 5, 6, 7, 9. A single sample takes
            // the middle index (nbRafales-1)/2.
            int numR = firstRafale + (nbRafaAff > 1 ? nrRafa * (nbRafales - 1) / (nbRafaAff - 1) : (nbRafales - 1) / 2);
            for (int nrSeq = 0; nrSeq < nbSeqAff; nrSeq++) {
                int numSeq = firstSequence + (nbSeqAff > 1 ? nrSeq * (nbSeq - 1) / (nbSeqAff - 1) : (nbSeq - 1) / 2);
                for (int nrTir = 0; nrTir < nbTirAff; nrTir++) {
                    int numT = firstTir + (nbTirAff > 1 ? nrTir * (nbTirs - 1) / (nbTirAff - 1) : (nbTirs - 1) / 2);
                    final RayPath3D trajet = getRayPath3D(numLigne, numR, numSeq, numT);
                    // Uses the segment index read at construction, not the value the direction
                    // getters re-read from the service.
                    if (trajet != null && this.numFirstSeg < trajet.getNbSegments()) {
                        final double[] trajets = trajet.trajectoires;
                        // Ajout d'un point pris juste avant l'impact:
                        int startPos = curPoint++;
                        // Point numFirstSeg starts at offset 3*numFirstSeg in the flat x, y, z
                        // array. The next point, 3 values later, is taken as the second sample.
                        final int startIdx = 3 * this.numFirstSeg;
                        System.arraycopy(trajets, startIdx, ptsTrajets[startPos], 0, ptsTrajets[startPos].length);
                        // Ajout d'un point pris juste après l'impact:
                        startPos = curPoint++;
                        // Second point, at the following vertex of the same ray.
                        System.arraycopy(trajets, startIdx + 3, ptsTrajets[startPos], 0, ptsTrajets[startPos].length);
                    }
                }
            }
        }

        // Fetched outside the lock since it is a service call.
        double[] repere = this.ibstService.getRepereControleCapteur(numLigne, this.grid.getNumRafale(numLigne, 0));

        // Allocation and store happen under the lock, so concurrent callers share one array and
        // one result per line.
        synchronized (this) {
            // The closed check prevents a cache from being recreated after close() cleared it.
            if (this.ibstService.isClosed()) {
                throw new InterruptedException();
            }
            // Sized from the grid's line count, matching the offset computed in pos.
            if (null == this.ligneCoord) {
                this.ligneCoord = new CoordSystemImm[nbLignes];
            }
            if (null == this.ligneCoord[pos]) {
                // At least two rays (four points) are needed before fitting a plane; otherwise the
                // fixed default system is stored.
                if (curPoint > 3) {
                    // le repère est rentré dans l'équation:
                    try {
                        // A frame that is not orthonormal is logged and replaced by null before
                        // being passed to the projection.
                        CoordSystemImm.checkOrthonormal(repere);
                    } catch (IllegalArgumentException ex) {
                        logger.log(Level.WARNING, errors.getString("invControleRepere"), ex);
                        repere = null;
                    }
                    // The regression plane is fitted only on the first curPoint entries of
                    // ptsTrajets; unfilled rows are excluded.
                    this.ligneCoord[pos] = new CoordSystemImm(MathAlgo.getProjCoordSysYPerp(
                        MathAlgo.orthDistRegressionPlane(ptsTrajets, curPoint, null), repere, null));
                } else {
                    // valeurs par défaut:
                    this.ligneCoord[pos] = new CoordSystemImm(0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1);
                }
            }
            return this.ligneCoord[pos];
        }
    }

    @Override
    public double getTimeOffset() {
        return 0;
    }

    /**
     * Concatenated grids resolve the frame through real indices and the pseudo-sensor query; other
     * grids query the sensor frame directly.
     */
    @Override
    public double[] getRepereControle(int numLigne, int numSequence) throws InterruptedException {
        if (this.grid.isConcatenation()) {
            return getRepereControleCapteurConcatenation(numLigne, numSequence);
        }
        return this.ibstService.getRepereControleCapteur(numLigne, numSequence);
    }

    @Override
    public double[] getRepereControlePseudoCapteur(int numLigne, int numSequence, int numRafale) throws InterruptedException {
        return this.ibstService.getRepereControlePseudoCapteur(numLigne, numSequence, numRafale);
    }

    /**
     * The third index is fixed at 0 before conversion to real indices.
     */
    private double[] getRepereControleCapteurConcatenation(int numLigne, int numSequence) throws InterruptedException {
        CacheRidxDidx cacheRidxDidx3 = this.cacheRidxDidx3.get();
        cacheRidxDidx3.didx[0] = numLigne;
        cacheRidxDidx3.didx[1] = numSequence;
        cacheRidxDidx3.didx[2] = 0;
        // The converted index array is stored back into the per-thread buffer for reuse on later
        // calls.
        cacheRidxDidx3.ridx = grid.getRealIndexes(cacheRidxDidx3.didx, cacheRidxDidx3.ridx);
        return this.ibstService.getRepereControlePseudoCapteur(cacheRidxDidx3.ridx[0], cacheRidxDidx3.ridx[1], cacheRidxDidx3.ridx[2]);
    }

    /**
     * Value read once in the constructor, 0 if that read failed.
     */
    @Override
    public int getOrientationPlanReconstruction() throws InterruptedException {
        return this.orPlanRec;
    }

    @Override
    public GeomCylindr getGeomCylindr() {
        return this.geomCylindr;
    }

    @Override
    public GeomParal getGeomParal() {
        return this.geomParal;
    }
}
