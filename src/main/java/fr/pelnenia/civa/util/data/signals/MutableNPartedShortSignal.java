/*
 * Parted view over a short signal: amplitudes are read straight from the wrapped signal with the
 * same sample numbers, and the native type is SHORT.
 */
package fr.pelnenia.civa.util.data.signals;

import fr.pelnenia.util.interval.Interval;

import java.util.List;

public class MutableNPartedShortSignal extends ANPartedSignal implements IShortSignal {

    public MutableNPartedShortSignal(final IShortSignal signal, final List<Interval> parts) {
        super(signal, parts);
    }

    @Override
    public short getShortAmplitude(final int echNum) {
        return ((IShortSignal) signal).getShortAmplitude(echNum);
    }

    @Override
    public EnumNativeType getNativeType() {
        return EnumNativeType.SHORT;
    }
}
