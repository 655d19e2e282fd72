/*
 * Abstract ray path and geometry part of an IBST source. Subclasses supply the scan and shot
 * directions, the ray paths for each (line, burst, sequence, shot), the ultrasonic model, coplanar
 * sub-grids, control frames, and the cylindrical or parallelepiped box. buildSubGrid is the one
 * helper given here, and it takes a gridDef with -1 on each free dimension.
 */
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.util.DimCoplanairesImm;
import fr.pelnenia.civavisu.src.ibst.util.IbstSubGrid;
import fr.pelnenia.xtools.geom.g3d.Vector3d;

/**
 * Partie trajets et géométrie d'une source IBST.
 */
public abstract class AIbstRayPathPart {

    protected AIbstRayPathPart(final IIbstGridPart gridPart) {
    }

    /**
     * @param gridDef définition de grille : -1 sur les dimensions (ligne, rafale, séquence, tir) qui varient
     * @return les rais du tir donné le long des dimensions libres de gridDef
     */
    protected IbstSubGrid buildSubGrid(final int numLigne, final int numRafale, final int numSequence, final int numTir,
            final int[] gridDef) {
        return new IbstSubGrid();
    }

    /**
     * Unlike the direction, ray path and frame getters, the geometry flags, mask, time offset and
     * boxes declare no InterruptedException, so implementations cannot pass an interrupt on from
     * them.
     */
    public abstract boolean isCylindricGeometry();

    public abstract boolean isParalGeometry();

    public abstract int getMaskOnde();

    public abstract Vector3d getDirectionBalayage() throws InterruptedException;

    public abstract Vector3d getDirectionIncrement() throws InterruptedException;

    public abstract Vector3d getDirectionBalayageElectronique() throws InterruptedException;

    public abstract Vector3d getDirectionTir() throws InterruptedException;

    public abstract void close();

    public abstract boolean isClosed();

    public abstract boolean hasRayPath() throws InterruptedException;

    public abstract RayPath3D getRayPath3D(int numLigne, int numRafale, int numSequence, int numTir) throws InterruptedException;

    public abstract RayPath3D getRayPath3D(int numLigne, int numRafale, int numSequence, int numTir, int mode)
            throws InterruptedException;

    public abstract IModelUS getModel() throws InterruptedException;

    public abstract int getNumInputSegment();

    public abstract boolean isNumInputSegmentOK();

    public abstract IbstSubGrid getCoplanarSubGrid(int numLigne, int numRafale, int numSequence, int numTir,
            int dimCoplanaire) throws InterruptedException;

    public abstract int[] getDimsCoplanaires(int dimCoplanaire) throws InterruptedException;

    public abstract DimCoplanairesImm getDimCoplanairesImm() throws InterruptedException;

    public abstract int[] getGridDef(int dim) throws InterruptedException;

    public abstract CoordSystemImm getLigneCoordSystem(int numLigne) throws InterruptedException;

    public abstract double getTimeOffset();

    public abstract double[] getRepereControle(int numLigne, int numSequence) throws InterruptedException;

    public abstract double[] getRepereControlePseudoCapteur(int numLigne, int numSequence, int numRafale)
            throws InterruptedException;

    public abstract int getOrientationPlanReconstruction() throws InterruptedException;

    public abstract GeomCylindr getGeomCylindr();

    public abstract GeomParal getGeomParal();
}
