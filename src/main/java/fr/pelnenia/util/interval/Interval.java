/*
 * Half-open integer interval [from, to[ whose constructor rejects to < from. An empty interval
 * with from == to is allowed, but a reversed one is not.
 */
package fr.pelnenia.util.interval;

/**
 * Intervalle d'entiers [from, to[.
 */
public final class Interval implements IInterval {

    private final int from;
    private final int to;

    public Interval(final int from, final int to) {
        if (to < from) {
            throw new IllegalArgumentException("to < from : [" + from + ", " + to + "[");
        }
        this.from = from;
        this.to = to;
    }

    /** @return l'intervalle contenant from et to. */
    public static Interval buildIncludingBounds(final int from, final int to) {
        // Adding one makes the upper bound exclusive: buildIncludingBounds(2, 5) gives [2, 6[,
        // which holds 2, 3, 4 and 5.
        return new Interval(from, to + 1);
    }

    @Override
    public int getFrom() {
        return from;
    }

    @Override
    public int getTo() {
        return to;
    }

    @Override
    public String toString() {
        return "[" + from + ", " + to + "[";
    }
}
