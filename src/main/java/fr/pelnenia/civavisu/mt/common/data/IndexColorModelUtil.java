/*
 * Builds a new 8-bit palette by remapping the colours of a colour map's reference palette onto its
 * ramp interval within its domain. Entries on one side of the ramp take the first reference colour
 * and entries on the other side take the last. Entries inside the ramp are resampled so the
 * reference palette is stretched across them. SYMETRIC scales ramp ends against the domain
 * maximum, LINEAR against the domain range, and ANTISYMETRIC splits the palette into two halves
 * around its centre.
 */
package fr.pelnenia.civavisu.mt.common.data;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.image.IndexColorModel;
import java.util.Arrays;
import java.util.logging.Logger;

/**
 * {@link IndexColorModelUtil} contains utilities method related to {@link IndexColorModel} .
 * 
 */
public final class IndexColorModelUtil {

    private static final Logger LOGGER = Logger.getLogger(IndexColorModelUtil.class.getName());

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private IndexColorModelUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Build a {@link IndexColorModel} for a IRampColorMap datas.
     * 
     * @param map
     *            Class contains colors and dynamical range information.
     * @return a IndexColorModel.
     */
    public static IndexColorModel buildIndexColorModel(IRampColorMap map) {
        if (map == null) {
            throw new IllegalArgumentException("colorMap can't be null.");
        }

        // Récupération des paramètres
        IndexColorModel refModel = map.getIndexColorModel();
        // Every colour array shares this length. The code reads entries 0 and size - 1, so the
        // reference palette needs at least one entry.
        int size = refModel.getMapSize();
        byte[] rs = new byte[size];
        byte[] gs = new byte[size];
        byte[] bs = new byte[size];
        refModel.getReds(rs);
        refModel.getGreens(gs);
        refModel.getBlues(bs);

        // Reconstruction de la palette en fonction des parametres de la colorMap
        // C'est  dans un nouveau que l'on va construire la palette.
        Interval ramp = map.getRamp();
        Interval domain = map.getDomain();
        IRampColorMap.RampShape rampShape = map.getRampShape();

        double min = ramp.getMin();
        double max = ramp.getMax();
        double Dmax = domain.getMax();

        byte[] nrs = new byte[size];
        byte[] ngs = new byte[size];
        byte[] nbs = new byte[size];

        int k;
        int a;
        int b;
        double divise;

        switch (rampShape) {
        case SYMETRIC:
            // Ramp ends become palette positions relative to the domain maximum. With size 256,
            // Dmax 100 and ramp [25, 75]: a = 64 and b = 192.
            a = (int) ((min * size) / Dmax);
            b = (int) ((max * size) / Dmax);

            // A negative a means the ramp starts below zero, so no lower fill is done. Math.min
            // keeps the fill inside the array when a exceeds size.
            if (a >= 0) {
                Arrays.fill(nrs, 0, Math.min(a, size), rs[0]);
                Arrays.fill(ngs, 0, Math.min(a, size), gs[0]);
                Arrays.fill(nbs, 0, Math.min(a, size), bs[0]);
            }
            if (b <= size) {
                Arrays.fill(nrs, Math.max(b, 0), size, rs[size - 1]);
                Arrays.fill(ngs, Math.max(b, 0), size, gs[size - 1]);
                Arrays.fill(nbs, Math.max(b, 0), size, bs[size - 1]);
            }
            // When b does not exceed a, no gradient is written and the two fills alone decide the
            // palette.
            if (b > a) {
                // In the example, divise = 256 / 128 = 2, so entries 64 to 191 read reference
                // indices 0, 2, and so on up to 254.
                divise = (double) size / (b - a);
                // When a is negative, k starts at -a so the part of the gradient that falls below
                // index 0 is skipped. For example, a = -10 starts at entry 0 with k = 10.
                k = Math.max(-a, 0);

                for (int i = Math.max(a, 0); i < b; i++) {
                    // Stops once the ramp runs past the end of the palette.
                    if (i >= size) {
                        break;
                    }
                    nrs[i] = rs[(int) (k * divise)];
                    ngs[i] = gs[(int) (k * divise)];
                    nbs[i] = bs[(int) (k * divise)];
                    k++;
                }
            }
            break;

        case LINEAR:
            double min0 = domain.getMin();

            if (Dmax >= min0) {
                // Positions are relative to the domain minimum. With domain [0, 200], ramp [50,
                // 150] and size 256: a = 64 and b = 192.
                a = (int) ((double) size * ((min - min0) / (Dmax - min0)));
                b = (int) ((double) size * ((max - min0) / (Dmax - min0)));

                if (a >= 0) {
                    Arrays.fill(nrs, 0, Math.min(a, size), rs[0]);
                    Arrays.fill(ngs, 0, Math.min(a, size), gs[0]);
                    Arrays.fill(nbs, 0, Math.min(a, size), bs[0]);
                }
                if (b <= size) {
                    Arrays.fill(nrs, Math.max(b, 0), size, rs[size - 1]);
                    Arrays.fill(ngs, Math.max(b, 0), size, gs[size - 1]);
                    Arrays.fill(nbs, Math.max(b, 0), size, bs[size - 1]);
                }
                if (b > a) {
                    divise = (double) size / (b - a);
                    k = Math.max(-a, 0);

                    for (int i = Math.max(a, 0); i < b; i++) {
                        if (i >= size) {
                            break;
                        }
                        nrs[i] = rs[(int) (k * divise)];
                        ngs[i] = gs[(int) (k * divise)];
                        nbs[i] = bs[(int) (k * divise)];
                        k++;
                    }
                }
            } else {
                // In a reversed domain, positions are measured from Dmax. Entries from a upward
                // take the first colour. Entries below b then take the last colour, overwriting
                // the first fill where the two overlap.
                a = (int) ((double) size * ((min - Dmax) / (min0 - Dmax)));
                b = (int) ((double) size * ((max - Dmax) / (min0 - Dmax)));

                if (a <= size) {
                    Arrays.fill(nrs, Math.max(a, 0), size, rs[0]);
                    Arrays.fill(ngs, Math.max(a, 0), size, gs[0]);
                    Arrays.fill(nbs, Math.max(a, 0), size, bs[0]);
                }

                if (b >= 0) {
                    Arrays.fill(nrs, 0, Math.min(b, size), rs[size - 1]);
                    Arrays.fill(ngs, 0, Math.min(b, size), gs[size - 1]);
                    Arrays.fill(nbs, 0, Math.min(b, size), bs[size - 1]);
                }

                // The gradient here is written only when a exceeds b, and it is read backwards
                // from the end of the reference palette.
                if (a > b) {
                    divise = (double) size / (a - b);
                    k = Math.max(-b, 0);

                    for (int i = Math.max(b, 0); i < a; i++) {
                        if (i >= size) {
                            break;
                        }
                        nrs[i] = rs[size - 1 - (int) (k * divise)];
                        ngs[i] = gs[size - 1 - (int) (k * divise)];
                        nbs[i] = bs[size - 1 - (int) (k * divise)];
                        k++;
                    }
                }
            }
            break;

        case ANTISYMETRIC:
            // Only even sizes are handled. For an odd size every entry stays zero.
            if (size % 2 == 0) {
                int sizer = (int) (size * 0.5);

                // Ramp ends are scaled to half the palette minus one. With size 256, Dmax 100 and
                // ramp [0, 50]: sizer = 128, a = 0 and b = 63.
                a = (int) ((min * (sizer - 1)) / Dmax);
                b = (int) ((max * (sizer - 1)) / Dmax);

                // Fills the entries between the centre and a, on both sides, with the two centre
                // colours. With a = 0 only entry 127 is set.
                if (a >= 0) {
                    int d = sizer + a;
                    int f = sizer;
                    int md = Math.min(d, size - 1);

                    Arrays.fill(nrs, f, md, rs[f]);
                    Arrays.fill(ngs, f, md, gs[f]);
                    Arrays.fill(nbs, f, md, bs[f]);

                    d = sizer - 1 - a;
                    f = sizer - 1;
                    md = Math.max(d, 0);

                    Arrays.fill(nrs, md, f + 1, rs[f]);
                    Arrays.fill(ngs, md, f + 1, gs[f]);
                    Arrays.fill(nbs, md, f + 1, bs[f]);

                }
                // Fills entries beyond the ramp with the two end colours. In the example, f = 64
                // gives last-colour entries 191 to 255 and first-colour entries 0 to 63.
                if (b < sizer) {
                    int d = size - 1;
                    int f = sizer - 1 - b;
                    int md = Math.max(d - f, 0);

                    Arrays.fill(nrs, md, size, rs[d]);
                    Arrays.fill(ngs, md, size, gs[d]);
                    Arrays.fill(nbs, md, size, bs[d]);

                    f = sizer - 1;
                    d = f - b;
                    md = Math.min(d, sizer - 1);

                    Arrays.fill(nrs, 0, md, rs[0]);
                    Arrays.fill(ngs, 0, md, gs[0]);
                    Arrays.fill(nbs, 0, md, bs[0]);

                }
                if (b > a) {
                    // In the example, divise = 127 / 63. The lower loop fills entries 64 to 126
                    // from the start of the reference palette. The upper loop fills entries 128 to
                    // 190 from index sizer onward.
                    divise = (double) (sizer - 1) / (b - a);

                    int d = sizer - 1 - b;
                    int f = sizer - 1 - a;
                    k = Math.max(-d, 0);

                    for (int i = Math.max(d, 0); i < f; i++) {
                        if (i >= sizer) {
                            break;
                        }
                        nrs[i] = rs[(int) (k * divise)];
                        ngs[i] = gs[(int) (k * divise)];
                        nbs[i] = bs[(int) (k * divise)];
                        k++;
                    }

                    d = sizer + a;
                    f = sizer + b;
                    k = Math.max(-d, 0);

                    for (int i = Math.max(d, 0); i < f; i++) {
                        if (i >= size) {
                            break;
                        }
                        nrs[i] = rs[(int) (sizer + k * divise)];
                        ngs[i] = gs[(int) (sizer + k * divise)];
                        nbs[i] = bs[(int) (sizer + k * divise)];
                        k++;
                    }
                }
            }
            break;
        default:
            // Any other shape falls through with every entry left zero and only this warning
            // logged.
            LOGGER.warning("Calcul palette non supporté.");
            break;
        }

        // Uses 8 bits per pixel and marks index 0 as the fully transparent entry.
        return new IndexColorModel(8, size, nrs, ngs, nbs, 0);
    }
}
