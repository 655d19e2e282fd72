/*
 * Holds the representation box of a result as exactly one of two shapes. The parallelepiped
 * constructor sets typeBoite to 0, and the cylinder constructor sets it to 1; the getter for the
 * other shape then returns null. Callers should test getTypeBoite before calling getCylindre or
 * getParallel.
 */
package fr.pelnenia.ceaaccess.model.us;

/**
 * Boîte de représentation d'un résultat : parallélépipède (type 0) ou cylindre (type 1).
 */
public class EspaceRepresentation {

    public static class BoiteCylindrique {
        /** origine puis deux axes (9 valeurs). */
        public double[] repere = new double[9];
        /** 0 intérieur, 2 côté, sinon extérieur. */
        public int type_ctrl;
        public double Vmin, Vmax, rayon_int, rayon_ext, thetaMin, thetaMax;
    }

    public static class BoiteParallelepipedique {
        public double x_min, x_max, y_min, y_max, z_min, z_max;
    }

    /**
     * 0 means parallelepiped and 1 means cylinder; it is fixed at construction and matches
     * whichever box field is non-null.
     */
    private final int typeBoite;
    private final BoiteCylindrique cylindre;
    private final BoiteParallelepipedique parallel;

    public EspaceRepresentation(final BoiteParallelepipedique parallel) {
        this.typeBoite = 0;
        this.parallel = parallel;
        this.cylindre = null;
    }

    public EspaceRepresentation(final BoiteCylindrique cylindre) {
        this.typeBoite = 1;
        this.cylindre = cylindre;
        this.parallel = null;
    }

    public int getTypeBoite() {
        return typeBoite;
    }

    public BoiteCylindrique getCylindre() {
        return cylindre;
    }

    public BoiteParallelepipedique getParallel() {
        return parallel;
    }
}
