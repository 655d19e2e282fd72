/*
 * Computes the absolute maximum amplitude of a signal and its time of flight. It works either on a
 * sample array with a start time and step, or by walking the sample iterator of an ISignal. It
 * also tests for strictly negative or positive samples, estimates memory use, and copies
 * amplitudes into arrays. Both ways of finding the maximum use a strict comparison, so on a tie
 * the first sample is kept.
 */
package fr.pelnenia.civa.util;

import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civa.util.data.cache.ICacheSignal;
import fr.pelnenia.civa.util.data.signals.EnumNativeType;
import fr.pelnenia.civa.util.data.signals.IDoubleSignal;
import fr.pelnenia.civa.util.data.signals.IEchIterator;
import fr.pelnenia.civa.util.data.signals.IShortSignal;
import fr.pelnenia.civa.util.data.signals.ISignal;

/**
 * Calculs sur les signaux : maximum absolu et son temps de vol, signes, taille en mémoire.
 */
public final class SignalUtil {

    private SignalUtil() {
    }

    /**
     * An empty array yields 0. Example: {1, -3, 3} gives index 1, because the later 3 does not
     * beat -3.
     */
    private static int indexOfAbsMax(final double[] re) {
        int index = 0;
        for (int i = 1; i < re.length; i++) {
            if (Math.abs(re[i]) > Math.abs(re[index])) {
                index = i;
            }
        }
        return index;
    }

    public static void computeAbsAmpMaxTof(final double[] re, final double tpsMin, final double dt,
            final MutableAmpMaxTofData data) {
        data.setAmplitudeMax(computeAbsAmpMax(re));
        data.setTof(computeAbsTof(re, tpsMin, dt));
    }

    public static double computeAbsAmpMax(final double[] re) {
        // Empty input yields an amplitude of 0 instead of indexing an empty array.
        return re.length == 0 ? 0. : Math.abs(re[indexOfAbsMax(re)]);
    }

    /** @return le temps du premier échantillon d'amplitude absolue maximale. */
    public static double computeAbsTof(final double[] re, final double tpsMin, final double dt) {
        // An empty array gives tpsMin. Example: tpsMin 10, dt 0.5 and the maximum at index 4 give
        // 12.
        return tpsMin + indexOfAbsMax(re) * dt;
    }

    public static void getAbsAmpMaxTof(final ISignal signal, final MutableAmpMaxTofData data) {
        double max = 0.;
        // These defaults stay when no sample exceeds 0 in absolute value: amplitude 0 at the
        // signal's start time.
        double tof = signal.getTStart();
        final IEchIterator it = signal.getEchIterator();
        while (it.hasNext()) {
            final IEchIterator.INextEch ech = it.next();
            if (Math.abs(ech.getDoubleAmplitude()) > max) {
                max = Math.abs(ech.getDoubleAmplitude());
                tof = ech.getTof();
            }
        }
        it.close();
        data.setAmplitudeMax(max);
        data.setTof(tof);
    }

    public static boolean hasStrictNegativesValues(final ISignal signal) {
        return hasValue(signal, -1);
    }

    public static boolean hasStrictPositivesValues(final ISignal signal) {
        return hasValue(signal, 1);
    }

    private static boolean hasValue(final ISignal signal, final int sign) {
        final IEchIterator it = signal.getEchIterator();
        boolean found = false;
        // Stops at the first sample whose signum equals the requested sign. Zero and NaN never
        // match, so only strictly signed values count.
        while (!found && it.hasNext()) {
            found = Math.signum(it.next().getDoubleAmplitude()) == sign;
        }
        it.close();
        return found;
    }

    public static long estimateCacheMemoryUsage(final ICacheSignal cache) {
        return cache == null ? 0 : cache.getMemoryUsage();
    }

    public static long estimateCacheMemoryUsage(final ISignal signal) {
        // Two bytes per sample for the SHORT native type, otherwise eight. The long cast keeps
        // large lengths from overflowing int.
        return (long) signal.getLength() * (signal.getNativeType() == EnumNativeType.SHORT ? 2 : 8);
    }

    public static short[] getShortAmplitudes(final IShortSignal signal) {
        final short[] values = new short[signal.getLength()];
        for (int i = 0; i < values.length; i++) {
            // Amplitudes are addressed by absolute sample number, so array index i reads sample
            // echNumStart + i.
            values[i] = signal.getShortAmplitude(signal.getEchNumStart() + i);
        }
        return values;
    }

    public static double[] getDoubleAmplitudes(final IDoubleSignal signal) {
        final double[] values = new double[signal.getLength()];
        for (int i = 0; i < values.length; i++) {
            values[i] = signal.getDoubleAmplitude(signal.getEchNumStart() + i);
        }
        return values;
    }
}
