/*
 * Immutable five-part index of a wave (line, burst, sequence, shot, channel) with field-by-field
 * equality.
 */
package fr.pelnenia.civavisu.src.ibst.util;

/**
 * Indices d'une onde : ligne (I), rafale (B), séquence (S), tir (T) et voie (V).
 */
public final class IBSTIndices {

    private final int i;
    private final int b;
    private final int s;
    private final int t;
    private final int v;

    public IBSTIndices(final int i, final int b, final int s, final int t, final int v) {
        this.i = i;
        this.b = b;
        this.s = s;
        this.t = t;
        this.v = v;
    }

    public int getI() {
        return i;
    }

    public int getB() {
        return b;
    }

    public int getS() {
        return s;
    }

    public int getT() {
        return t;
    }

    public int getV() {
        return v;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof IBSTIndices)) {
            return false;
        }
        final IBSTIndices x = (IBSTIndices) o;
        return i == x.i && b == x.b && s == x.s && t == x.t && v == x.v;
    }

    @Override
    public int hashCode() {
        // Base-31 combination in field order, so (0,0,0,0,1) hashes to 1 and (0,0,0,1,0) to 31;
        // objects that are equal always get the same hash.
        return (((i * 31 + b) * 31 + s) * 31 + t) * 31 + v;
    }

    @Override
    public String toString() {
        // For example, (2,0,1,3,0) prints as "I2 B0 S1 T3 V0".
        return "I" + i + " B" + b + " S" + s + " T" + t + " V" + v;
    }
}
