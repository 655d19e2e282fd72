/*
 * Parted view over a double signal: amplitudes are read straight from the wrapped signal with the
 * same sample numbers, and the native type is DOUBLE.
 */
package fr.pelnenia.civa.util.data.signals;

import fr.pelnenia.util.interval.Interval;

import java.util.List;

public class MutableNPartedDoubleSignal extends ANPartedSignal implements IDoubleSignal {

    public MutableNPartedDoubleSignal(final IDoubleSignal signal, final List<Interval> parts) {
        super(signal, parts);
    }

    @Override
    public double getDoubleAmplitude(final int echNum) {
        return ((IDoubleSignal) signal).getDoubleAmplitude(echNum);
    }

    @Override
    public EnumNativeType getNativeType() {
        return EnumNativeType.DOUBLE;
    }
}
