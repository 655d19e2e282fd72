/*
 * Finds the extent of each coordinate over those samples of a region whose absolute amplitude lies
 * within X dB of the region's peak. build makes two passes over the accessor, first for the peak
 * and then for the bounds, so each call to getDataIterator must start a fresh iteration. After
 * build, each getter wraps one min/max pair into a new Interval.
 */
package fr.pelnenia.civavisu.indicationsstatement.model.accessors.minusxdb.data;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.mt.common.algo.IAccessor;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.util.Arrays;

/**
 * Étendue des échantillons d'une région dont l'amplitude absolue est à moins de X dB du maximum.
 */
public class RawIBSTLimitsForXDbMaxAmpDataAlgo {

    /**
     * Slot order of min and max, matching the values array built in build and the order used by
     * IBSTLimitsForXDbMaxAmpMeasure.
     */
    private static final int TPS = 0, ECH = 1, INCR = 2, BAL = 3, I = 4, B = 5, S = 6, T = 7;

    /**
     * Java zero-fills these arrays, so getters called before build return [0, 0].
     */
    private final double[] min = new double[8];
    private final double[] max = new double[8];

    /**
     * @param threshold écart X en dB sous le maximum (6 ou -6 : moitié du maximum)
     */
    public void build(final IAccessor<DataAcquisition> accessor, final double threshold, final IBSTIndexationTool indexTool)
            throws InterruptedException {
        double ampMax = 0.;
        IInterruptedIterator<DataAcquisition> it = accessor.getDataIterator();
        while (it.hasNext()) {
            ampMax = Math.max(ampMax, Math.abs(it.next().getAmpAlongMax()));
        }
        // The sign of threshold is ignored: 6 or -6 gives the factor 10^(-0.3), about 0.501, so
        // with ampMax 80 the level is about 40.1.
        final double level = ampMax * Math.pow(10., -Math.abs(threshold) / 20.);
        // NaN means no sample kept yet, so the first kept sample sets both bounds; if no sample is
        // kept, each getter passes NaN bounds to Interval.
        Arrays.fill(min, Double.NaN);
        Arrays.fill(max, Double.NaN);
        it = accessor.getDataIterator();
        while (it.hasNext()) {
            final DataAcquisition d = it.next();
            // The ampMax > 0 test skips every sample of an empty or all-zero region, where level
            // would be 0 and every sample would pass.
            if (ampMax > 0 && Math.abs(d.getAmpAlongMax()) >= level) {
                final IBSTIndices ind = indexTool.getIndicesFromIndex(d.getNumId());
                final double[] v = {d.getTof(), d.getRelativeEchNum(), d.incr, d.bal, ind.getI(), ind.getB(), ind.getS(), ind.getT()};
                for (int k = 0; k < v.length; k++) {
                    min[k] = Double.isNaN(min[k]) ? v[k] : Math.min(min[k], v[k]);
                    max[k] = Double.isNaN(max[k]) ? v[k] : Math.max(max[k], v[k]);
                }
            }
        }
    }

    private Interval get(final int k) {
        return new Interval(min[k], max[k]);
    }

    public Interval getTpsInterval() {
        return get(TPS);
    }

    public Interval getNumEchRelInterval() {
        return get(ECH);
    }

    public Interval getIncrInterval() {
        return get(INCR);
    }

    public Interval getBalInterval() {
        return get(BAL);
    }

    public Interval getINumInterval() {
        return get(I);
    }

    public Interval getBNumInterval() {
        return get(B);
    }

    public Interval getSNumInterval() {
        return get(S);
    }

    public Interval getTNumInterval() {
        return get(T);
    }
}
