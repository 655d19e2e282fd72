/*
 * Walks sample numbers through a flat array of [from, to[ pairs and serves as its own returned
 * sample, so each next() overwrites the previous one. Amplitude reads depend on whether the signal
 * is a double or a short signal. Time of flight comes from the signal's start time and step.
 */
package fr.pelnenia.civa.util.data.signals;

import java.util.NoSuchElementException;

/**
 * Parcours des échantillons d'un signal sur une suite de parties [from, to[ croissantes.
 */
final class PartsEchIterator implements IEchIterator, IEchIterator.INextEch {

    private final ISignal signal;
    private final int[] bounds;
    private int part = 0;
    private int nextEch;
    private int echNum;

    PartsEchIterator(final ISignal signal, final int[] bounds) {
        this.signal = signal;
        this.bounds = bounds;
        this.nextEch = bounds.length > 0 ? bounds[0] : 0;
    }

    static double amplitude(final ISignal signal, final int echNum) {
        if (signal instanceof IDoubleSignal) {
            return ((IDoubleSignal) signal).getDoubleAmplitude(echNum);
        }
        return ((IShortSignal) signal).getShortAmplitude(echNum);
    }

    @Override
    public boolean hasNext() {
        // Skips to the next part once the current one is used up; max keeps numbers rising when
        // parts overlap, e.g. [0,5[ then [3,8[ yields 0 to 7 once each.
        while (part < bounds.length && nextEch >= bounds[part + 1]) {
            part += 2;
            if (part < bounds.length) {
                nextEch = Math.max(nextEch, bounds[part]);
            }
        }
        return part < bounds.length;
    }

    @Override
    public INextEch next() {
        if (!hasNext()) {
            throw new NoSuchElementException("End of signal");
        }
        echNum = nextEch++;
        return this;
    }

    @Override
    public void close() {
        // Moving past the last part makes hasNext return false from now on.
        part = bounds.length;
    }

    @Override
    public double getDoubleAmplitude() {
        return amplitude(signal, echNum);
    }

    @Override
    public int getEchNum() {
        return echNum;
    }

    @Override
    public double getTof() {
        return signal.getTStart() + (echNum - signal.getEchNumStart()) * signal.getDt();
    }
}
