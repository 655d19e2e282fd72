/*
 * Wraps an int bit set as a value object. valueOf creates a new instance on each call, so compare
 * with equals, which, like hashCode, depends only on the int.
 */
package fr.pelnenia.civa.util;

/**
 * Ensemble de bits (1 : amplitude max et temps de vol, 2 : signal, 4 : trajet).
 */
public final class Flags {

    private final int value;

    private Flags(final int value) {
        this.value = value;
    }

    public static Flags valueOf(final int value) {
        return new Flags(value);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Flags && ((Flags) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "Flags(" + value + ")";
    }
}
