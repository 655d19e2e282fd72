/*
 * An immutable value holding the maximum amplitude of a region with its mechanical position, wave
 * indices, time of flight and X, Y, Z point. The average amplitude passed to the constructor is
 * not stored.
 */
package fr.pelnenia.visudck.us.ibst.oper.roi.max.data;

/**
 * Amplitude maximale d'une région (avec sa position, ses indices et son temps de vol).
 */
public class AmpMaxAndAverageAmpMeasure implements IAmpMaxMeasure {

    private final double ampMax;
    private final double incr;
    private final double bal;
    private final int[] indices;
    private final double tof;
    private final double x;
    private final double y;
    private final double z;

    public AmpMaxAndAverageAmpMeasure(final double ampMax, final double averageAmp, final double incr, final double bal,
            final int i, final int b, final int s, final int t, final int v, final double tof, final double x,
            final double y, final double z) {
        this.ampMax = ampMax;
        this.incr = incr;
        this.bal = bal;
        // The indices are kept in the order I, B, S, T, V, so getIndices()[2] is S.
        this.indices = new int[] {i, b, s, t, v};
        this.tof = tof;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public double getAmpMax() {
        return ampMax;
    }

    @Override
    public double getIncr() {
        return incr;
    }

    @Override
    public double getBal() {
        return bal;
    }

    /** @return les indices I, B, S, T, V de l'onde du maximum. */
    @Override
    public int[] getIndices() {
        // A copy is returned, so callers cannot change the stored indices.
        return indices.clone();
    }

    @Override
    public double getTof() {
        return tof;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }
}
