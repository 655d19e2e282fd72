/*
 * Keeps the samples of each signal as a double array, placed in the flat layout of ACacheSignal.
 * setSignal stores the given array reference, and getSignal wraps that array and its time axis in
 * a new signal object.
 */
package fr.pelnenia.civa.util.data.cache;

import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civa.util.data.signals.MutableContiguousDoubleSignal;

public class CacheDoubleSignal extends ACacheSignal {

    private static final double[] EMPTY = new double[0];
    private final double[][] amplitudes;

    public CacheDoubleSignal(final String name, final int nbIncMec, final IBalCountAccessor balCount, final int nbBalElec,
            final int nbTir, final double dt) {
        super(name, nbIncMec, balCount, nbBalElec, nbTir, dt);
        amplitudes = new double[getSignalCount()][];
    }

    public void setSignal(final int incMec, final int balMec, final int balElec, final int tir, final double[] values,
            final double tStart, final int echNumStart) {
        final int index = index(incMec, balMec, balElec, tir);
        // Counts the bytes of the array being replaced, so that the change recorded is the
        // difference: replacing 100 samples by 150 adds 400.
        final long old = amplitudes[index] == null ? 0 : 8L * amplitudes[index].length;
        amplitudes[index] = values;
        stored(index, tStart, echNumStart, 8L * values.length - old);
    }

    @Override
    public ISignal getSignal(final int incMec, final int balMec, final int balElec, final int tir) {
        final int index = index(incMec, balMec, balElec, tir);
        // A slot never set yields an empty signal with start time 0 and start sample 0.
        return new MutableContiguousDoubleSignal(tStarts[index], echNumStarts[index], dt,
                amplitudes[index] == null ? EMPTY : amplitudes[index]);
    }
}
