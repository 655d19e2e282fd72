package fr.pelnenia.tdsalgo;

/**
 * Signal échantillonné au pas dt à partir de t0 ; les traitements de TdsTools modifient re en place.
 */
public class Signal {

    private final double t0;
    private final double dt;
    private final double[] re;

    public Signal(final double t0, final double dt, final double[] re, final double[] im) {
        this.t0 = t0;
        this.dt = dt;
        this.re = re;
    }

    public double getT0() {
        return t0;
    }

    public double getDt() {
        return dt;
    }

    public double[] getRe() {
        return re;
    }

    public int getLength() {
        return re.length;
    }

    /** @return la partie réelle au temps t, interpolée linéairement, 0 hors du signal. */
    public double getReValue(final double t) {
        final double p = (t - t0) / dt;
        final int i = (int) Math.floor(p);
        if (i < 0 || i >= re.length || (i == re.length - 1 && p > i)) {
            return 0.;
        }
        return i == re.length - 1 ? re[i] : re[i] + (p - i) * (re[i + 1] - re[i]);
    }
}
