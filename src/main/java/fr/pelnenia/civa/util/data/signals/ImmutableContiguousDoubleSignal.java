/*
 * Freezes a contiguous double signal. The constructor sets the values through the mutable parent,
 * then each of the four setters overridden here throws UnsupportedOperationException.
 * cloneAsImmutable hands back this instance instead of building a copy.
 */
package fr.pelnenia.civa.util.data.signals;

/**
 * Copie figée d'un signal contigu.
 */
public final class ImmutableContiguousDoubleSignal extends MutableContiguousDoubleSignal {

    public ImmutableContiguousDoubleSignal(final double tStart, final int echNumStart, final double dt, final double[] amplitudes) {
        super(tStart, echNumStart, dt, amplitudes);
    }

    @Override
    public void setAmplitudes(final double[] amplitudes) {
        throw new UnsupportedOperationException("immutable signal");
    }

    @Override
    public void setTStart(final double tStart) {
        throw new UnsupportedOperationException("immutable signal");
    }

    @Override
    public void setEchNumStart(final int echNumStart) {
        throw new UnsupportedOperationException("immutable signal");
    }

    @Override
    public void setDt(final double dt) {
        throw new UnsupportedOperationException("immutable signal");
    }

    @Override
    public IContiguousDoubleSignal cloneAsImmutable() {
        // No copy is made: callers share this same object.
        return this;
    }
}
