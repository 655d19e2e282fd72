/*
 * Stores short amplitudes in one array indexed from the start sample number, so sample n is read
 * at n - echNumStart. Both iterators build a PartsEchIterator over the single part [fromEch,
 * toEch[, which reads amplitudes back through getShortAmplitude.
 */
package fr.pelnenia.civa.util.data.signals;

/**
 * Signal contigu d'échantillons short.
 */
public class MutableContiguousShortSignal extends AMutableSignal implements IShortSignal {

    private short[] amplitudes;

    public MutableContiguousShortSignal() {
        // Starts empty, so the signal has length 0 and is not defined until amplitudes are set.
        this.amplitudes = new short[0];
    }

    public MutableContiguousShortSignal(final double tStart, final int echNumStart, final double dt, final short[] amplitudes) {
        super(tStart, echNumStart, dt);
        setAmplitudes(amplitudes);
    }

    public void setAmplitudes(final short[] amplitudes) {
        if (amplitudes == null) {
            throw new IllegalArgumentException("amplitudes can't be null.");
        }
        this.amplitudes = amplitudes;
    }

    @Override
    public short getShortAmplitude(final int echNum) {
        // With start 100 and 50 samples, valid numbers are 100 to 149; others throw
        // ArrayIndexOutOfBoundsException.
        return amplitudes[echNum - getEchNumStart()];
    }

    @Override
    public int getLength() {
        return amplitudes.length;
    }

    @Override
    public boolean isDefined() {
        return amplitudes.length > 0;
    }

    @Override
    public EnumNativeType getNativeType() {
        return EnumNativeType.SHORT;
    }

    @Override
    public IEchIterator getEchIterator() {
        return getEchIterator(getEchNumStart(), getEchNumStart() + getLength());
    }

    @Override
    public IEchIterator getEchIterator(final int fromEch, final int toEch) {
        return new PartsEchIterator(this, new int[] {fromEch, toEch});
    }
}
