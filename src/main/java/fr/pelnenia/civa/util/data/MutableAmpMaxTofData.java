/*
 * Mutable pair of a maximum amplitude and its time of flight, filled by SignalUtil. Both start as
 * NaN, so a value never set can be told apart.
 */
package fr.pelnenia.civa.util.data;

/**
 * Amplitude maximale et temps de vol correspondant.
 */
public class MutableAmpMaxTofData {

    private double amplitudeMax = Double.NaN;
    private double tof = Double.NaN;

    public double getAmplitudeMax() {
        return amplitudeMax;
    }

    public void setAmplitudeMax(final double amplitudeMax) {
        this.amplitudeMax = amplitudeMax;
    }

    public double getTof() {
        return tof;
    }

    public void setTof(final double tof) {
        this.tof = tof;
    }
}
