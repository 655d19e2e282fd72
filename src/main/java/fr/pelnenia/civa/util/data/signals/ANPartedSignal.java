/*
 * Presents a wrapped signal restricted to a list of sample-number parts [from, to[. The
 * constructor flattens the intervals into a bounds array, and both iterators walk it through
 * PartsEchIterator, which reads amplitudes back from this view. Timing and definition come
 * unchanged from the wrapped signal.
 */
package fr.pelnenia.civa.util.data.signals;

import fr.pelnenia.util.interval.Interval;

import java.util.List;

/**
 * Vue d'un signal réduite à quelques parties [from, to[ de ses échantillons.
 */
abstract class ANPartedSignal implements ISignal {

    protected final ISignal signal;
    private final int[] bounds;

    ANPartedSignal(final ISignal signal, final List<Interval> parts) {
        this.signal = signal;
        // Pair i is stored at 2i (from) and 2i+1 (to), the layout PartsEchIterator reads.
        this.bounds = new int[2 * parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            bounds[2 * i] = parts.get(i).getFrom();
            bounds[2 * i + 1] = parts.get(i).getTo();
        }
    }

    @Override
    public int getLength() {
        int length = 0;
        for (int i = 0; i < bounds.length; i += 2) {
            length += bounds[i + 1] - bounds[i];
        }
        return length;
    }

    @Override
    public boolean isDefined() {
        return signal.isDefined();
    }

    @Override
    public double getDt() {
        return signal.getDt();
    }

    @Override
    public double getTStart() {
        return signal.getTStart();
    }

    @Override
    public int getEchNumStart() {
        return signal.getEchNumStart();
    }

    @Override
    public IEchIterator getEchIterator() {
        return new PartsEchIterator(this, bounds);
    }

    @Override
    public IEchIterator getEchIterator(final int fromEch, final int toEch) {
        final int[] clipped = new int[bounds.length];
        for (int i = 0; i < bounds.length; i += 2) {
            clipped[i] = Math.max(fromEch, bounds[i]);
            // An empty overlap gives to == from, e.g. parts [0,10[ and [20,30[ with range 5..25
            // become [5,10[ and [20,25[.
            clipped[i + 1] = Math.max(clipped[i], Math.min(toEch, bounds[i + 1]));
        }
        return new PartsEchIterator(this, clipped);
    }
}
