/*
 * Walks an accessor's samples once and keeps a copy of the sample with the largest absolute
 * amplitude, together with the mean of the absolute amplitudes. build must run before either
 * getter; until then the getters return null and NaN.
 */
package fr.pelnenia.visudck.us.ibst.oper.roi.max.data.fromdata;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.xtools.progressstatus.IProgressStatusModel;

/**
 * Parcourt les échantillons d'une région : échantillon d'amplitude absolue maximale et moyenne des amplitudes absolues.
 */
public class RawAmpMeasureDataAlgo {

    private DataAcquisition ampMax;
    private double average = Double.NaN;

    public void build(final IIbstAccessor<DataAcquisition> accessor, final IProgressStatusModel progressModel)
            throws InterruptedException {
        final IInterruptedIterator<DataAcquisition> it = accessor.getDataIterator();
        double sum = 0.;
        long count = 0;
        while (it.hasNext()) {
            // Cancellation is checked every 1000 samples, starting before the first. A cancel
            // throws, leaving the maximum found so far and the average unchanged.
            if (count % 1000 == 0 && progressModel.isCanceled()) {
                throw new InterruptedException("measure canceled");
            }
            final DataAcquisition d = it.next();
            final double amp = Math.abs(d.getAmpAlongMax());
            // The strict comparison keeps the first sample on ties: amplitudes -3, 5, -5 keep the
            // sample at 5.
            if (ampMax == null || amp > Math.abs(ampMax.getAmpAlongMax())) {
                ampMax = new DataAcquisition(d);
            }
            sum += amp;
            count++;
        }
        // With no samples the average is NaN and the maximum stays null.
        average = count > 0 ? sum / count : Double.NaN;
        progressModel.setProgress(1.);
    }

    /** @return une copie de l'échantillon du maximum, null sans échantillon. */
    public DataAcquisition getRawAmpMaxData() {
        return ampMax;
    }

    public double getRawAverageAmpValue() {
        return average;
    }
}
