/*
 * Tests that the ROI signal iterator keeps only the samples whose time lies in the part of the ray
 * path that is inside a box. A box bounds algorithm clips each straight segment of the path
 * against the box, one axis slab at a time. It then turns the kept parameter range into time
 * bounds through the dose values at the segment ends. roi() wires this algorithm into an amplitude
 * accessor with threshold 35.
 */
package fr.pelnenia.visudck.us.ibst.data.iterators.roi.signals;

import static org.junit.Assert.*;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.*;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.iterators.AmpIteratorAccessor;
import fr.pelnenia.visudck.us.ibst.data.iterators.roi.tools.raypath.IRaypathBoundsAlgo;

import java.util.*;
import org.junit.Test;

public class RoiProjExtSignalIteratorTest {

    /**
     * Intersection d'un trajet avec une boîte [xMin, xMax] x [yMin, yMax] x [zMin, zMax] du repère de la pièce
     * (les bornes peuvent être infinies).
     */
    private static final class BoxRaypathBoundsAlgo implements IRaypathBoundsAlgo {

        private final double[] min;
        private final double[] max;

        BoxRaypathBoundsAlgo(final double xMin, final double xMax, final double yMin, final double yMax,
                final double zMin, final double zMax) {
            this.min = new double[] {xMin, yMin, zMin};
            this.max = new double[] {xMax, yMax, zMax};
        }

        @Override
        public List<Double> computeBounds(final RayPath3D rayPath, final int incMec, final int balMec) {
            final List<Double> bounds = new ArrayList<>();
            // trajectoires holds three coordinates per point, and segment i runs from point i to
            // point i + 1.
            final double[] p = rayPath.trajectoires;
            for (int i = 0; i < rayPath.getNbSegments(); i++) {
                double u0 = 0.;
                double u1 = 1.;
                // The axis loop stops early once the range is empty, that is once u0 > u1.
                for (int k = 0; k < 3 && u0 <= u1; k++) {
                    final double from = p[3 * i + k];
                    final double d = p[3 * i + 3 + k] - from;
                    if (d == 0.) {
                        if (from < min[k] || from > max[k]) {
                            // A segment parallel to this axis and outside its slab cannot meet the
                            // box, so u1 = -1 empties the range.
                            u1 = -1.;
                        }
                    } else {
                        final double a = (min[k] - from) / d;
                        final double b = (max[k] - from) / d;
                        // These are the entry and exit parameters of the slab, and min or max
                        // orders them whatever the sign of d. For example, a segment from 0 to 4
                        // against the slab [1.5, 2.5] gives 0.375 and 0.625.
                        u0 = Math.max(u0, Math.min(a, b));
                        u1 = Math.min(u1, Math.max(a, b));
                    }
                }
                if (u0 <= u1) {
                    final double t = rayPath.getDose(i);
                    final double span = rayPath.getDose(i + 1) - t;
                    // The parameters map linearly onto the times between the doses of the
                    // segment's two ends.
                    final double tIn = t + u0 * span;
                    // When this interval starts exactly where the previous one ended, the previous
                    // end is dropped, which joins the two into one interval.
                    if (!bounds.isEmpty() && bounds.get(bounds.size() - 1) == tIn) {
                        bounds.remove(bounds.size() - 1);
                    } else {
                        bounds.add(tIn);
                    }
                    bounds.add(t + u1 * span);
                }
            }
            return bounds;
        }
    }

    public static AmpIteratorAccessor roi(final IbstSrc src) {
        // Threshold 35 and a box with x in [1.5, 2.5], any y, and z in [2, 10], around the
        // reflector at x 2 and z 4.29.
        return new AmpIteratorAccessor(src, 35, () -> new RoiProjExtSignalIterator(src, IbstDomainDefinition.whole(src, 1),
                0, 100, true, null, SignalForm.HF, new BoxRaypathBoundsAlgo(1.5, 2.5, -1e9, 1e9, 2, 10)));
    }

    @Test
    public void keepsTheSamplesWhoseRayIsInsideTheRoi() throws Exception {
        final IbstSrc src = IbstSrcTest.plate();
        final List<Double> tofAmps = new ArrayList<>();
        for (final var it = roi(src).getDataIterator(); it.hasNext();) {
            final var d = it.next();
            tofAmps.add(d.getTof());
            tofAmps.add(d.getAmpAlongMax());
        }
        // Only three samples, at times 14.5 to 15.5, lie inside the ROI, out of the ten the plate
        // gives above threshold.
        assertEquals("[14.5, -40.0, 15.0, 80.0, 15.5, -40.0]", tofAmps.toString());
    }
}
