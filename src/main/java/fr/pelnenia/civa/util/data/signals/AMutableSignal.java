/*
 * Base for signals whose time axis is held in three mutable fields. dt defaults to 1 when the
 * no-argument constructor is used, and subclasses supply the samples.
 */
package fr.pelnenia.civa.util.data.signals;

/**
 * Signal dont l'axe des temps (tStart, echNumStart, dt) peut être modifié.
 */
public abstract class AMutableSignal implements ISignal {

    private double tStart;
    private int echNumStart;
    private double dt = 1.;

    protected AMutableSignal() {
    }

    protected AMutableSignal(final double tStart, final int echNumStart, final double dt) {
        this.tStart = tStart;
        this.echNumStart = echNumStart;
        this.dt = dt;
    }

    @Override
    public double getTStart() {
        return tStart;
    }

    public void setTStart(final double tStart) {
        this.tStart = tStart;
    }

    @Override
    public int getEchNumStart() {
        return echNumStart;
    }

    public void setEchNumStart(final int echNumStart) {
        this.echNumStart = echNumStart;
    }

    @Override
    public double getDt() {
        return dt;
    }

    public void setDt(final double dt) {
        this.dt = dt;
    }

    /** @return le temps de vol de l'échantillon echNum. */
    public double getTof(final int echNum) {
        // Sample numbers are absolute, so they are offset from echNumStart. Example: tStart 5,
        // echNumStart 10, dt 0.2 and echNum 13 give 5.6.
        return tStart + (echNum - echNumStart) * dt;
    }
}
