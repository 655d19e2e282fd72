package fr.pelnenia.civa.math;

/**
 * Repère immuable : origine (x0, y0, z0) et axes u, v, w.
 */
public final class CoordSystemImm {

    private final double[] values;

    public CoordSystemImm(final double[] values) {
        if (values == null || values.length < 12) {
            throw new IllegalArgumentException("origin and 3 axes (12 values) expected.");
        }
        this.values = values.clone();
    }

    public CoordSystemImm(final double x0, final double y0, final double z0, final double ux, final double uy,
            final double uz, final double vx, final double vy, final double vz, final double wx, final double wy,
            final double wz) {
        this(new double[] {x0, y0, z0, ux, uy, uz, vx, vy, vz, wx, wy, wz});
    }

    /**
     * @param repere origine puis trois axes
     * @throws IllegalArgumentException si le repère manque ou si ses axes ne sont pas orthonormés
     */
    public static void checkOrthonormal(final double[] repere) {
        if (repere == null || repere.length < 12) {
            throw new IllegalArgumentException("origin and 3 axes (12 values) expected.");
        }
        for (int i = 1; i < 4; i++) {
            for (int j = i; j < 4; j++) {
                double dot = 0.;
                for (int k = 0; k < 3; k++) {
                    dot += repere[3 * i + k] * repere[3 * j + k];
                }
                if (Math.abs(dot - (i == j ? 1 : 0)) > 1e-6) {
                    throw new IllegalArgumentException("axes " + i + " and " + j + " are not orthonormal.");
                }
            }
        }
    }

    /** @return la coordonnée du point p (x, y, z) le long de l'axe axis (0 u, 1 v, 2 w), depuis l'origine. */
    public double project(final int axis, final double... p) {
        double d = 0.;
        for (int k = 0; k < 3; k++) {
            d += values[3 + 3 * axis + k] * (p[k] - values[k]);
        }
        return d;
    }

    public double getX0() {
        return values[0];
    }

    public double getY0() {
        return values[1];
    }

    public double getZ0() {
        return values[2];
    }

    public double getUx() {
        return values[3];
    }

    public double getUy() {
        return values[4];
    }

    public double getUz() {
        return values[5];
    }

    public double getVx() {
        return values[6];
    }

    public double getVy() {
        return values[7];
    }

    public double getVz() {
        return values[8];
    }

    public double getWx() {
        return values[9];
    }

    public double getWy() {
        return values[10];
    }

    public double getWz() {
        return values[11];
    }
}
