package fr.pelnenia.civavisu.core.util;

import fr.pelnenia.xtools.geom.g3d.Point3d;

import java.util.Arrays;

/**
 * Trajet d'un rai : une suite de points (x, y, z), chacun avec le temps de vol (dose) de l'écho qui en revient.
 */
public class RayPath3D {

    /** Coordonnées des points : x, y, z à la suite. */
    public final double[] trajectoires;
    private final double[] dose;

    public RayPath3D(final double[] trajectoires, final double[] dose) {
        if (trajectoires.length != 3 * dose.length) {
            throw new IllegalArgumentException("3 coordinates per point expected.");
        }
        this.trajectoires = trajectoires;
        this.dose = dose;
    }

    public int getNbSegments() {
        return Math.max(0, dose.length - 1);
    }

    public boolean isEmpty() {
        return getNbSegments() == 0;
    }

    public double startX(final int seg) {
        return trajectoires[3 * seg];
    }

    public double startY(final int seg) {
        return trajectoires[3 * seg + 1];
    }

    public double startZ(final int seg) {
        return trajectoires[3 * seg + 2];
    }

    public double getDose(final int point) {
        return dose[point];
    }

    /** @return le point du trajet atteint au temps de vol tof, null hors du trajet. */
    public Point3d getPosition(final double tof) {
        for (int i = 0; i < getNbSegments(); i++) {
            if (dose[i] <= tof && tof <= dose[i + 1]) {
                final double[] p = interpolate(i, tof);
                return new Point3d(p[0], p[1], p[2]);
            }
        }
        return null;
    }

    private double[] interpolate(final int seg, final double tof) {
        final double span = dose[seg + 1] - dose[seg];
        final double f = span > 0 ? (tof - dose[seg]) / span : 0.;
        final double[] p = new double[3];
        for (int k = 0; k < 3; k++) {
            p[k] = trajectoires[3 * seg + k] + f * (trajectoires[3 * seg + 3 + k] - trajectoires[3 * seg + k]);
        }
        return p;
    }

    /** @return la partie du trajet parcourue entre les temps de vol tMin et tMax. */
    public RayPath3D limit(final double tMin, final double tMax) {
        final double[] xyz = new double[trajectoires.length + 6];
        final double[] t = new double[dose.length + 2];
        int n = 0;
        for (int i = 0; i < getNbSegments(); i++) {
            final double from = Math.max(tMin, dose[i]);
            final double to = Math.min(tMax, dose[i + 1]);
            if (from > to) {
                continue;
            }
            if (n == 0) {
                System.arraycopy(interpolate(i, from), 0, xyz, 0, 3);
                t[n++] = from;
            }
            if (to > t[n - 1]) {
                System.arraycopy(interpolate(i, to), 0, xyz, 3 * n, 3);
                t[n++] = to;
            }
        }
        return new RayPath3D(Arrays.copyOf(xyz, 3 * n), Arrays.copyOf(t, n));
    }
}
