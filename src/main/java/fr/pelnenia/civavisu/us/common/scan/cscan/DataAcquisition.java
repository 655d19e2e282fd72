package fr.pelnenia.civavisu.us.common.scan.cscan;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.mt.common.algo.ISample;

import java.awt.geom.Rectangle2D;

/**
 * Échantillon d'un A-scan : amplitude, temps de vol, numéro d'échantillon, onde, positions et trajet.
 */
public class DataAcquisition implements ISample {

    public double incr;
    public double bal;
    public RayPath3D trajet3D;

    private double ampAlongMax;
    private double tof;
    private int relativeEchNum;
    private long numId;
    private float depth = Float.NaN;
    private Rectangle2D envelop;

    public DataAcquisition() {
    }

    /** Copie un échantillon (les itérateurs réutilisent le leur). */
    public DataAcquisition(final DataAcquisition d) {
        incr = d.incr;
        bal = d.bal;
        trajet3D = d.trajet3D;
        ampAlongMax = d.ampAlongMax;
        tof = d.tof;
        relativeEchNum = d.relativeEchNum;
        numId = d.numId;
        depth = d.depth;
        envelop = d.envelop;
    }

    /** @param ampAlongRef l'amplitude ramenée à l'amplitude de référence (Short.MAX_VALUE) : rien ne la lit. */
    public void setAmpAlongRef(final short ampAlongRef) {
    }

    public double getAmpAlongMax() {
        return ampAlongMax;
    }

    public void setAmpAlongMax(final double ampAlongMax) {
        this.ampAlongMax = ampAlongMax;
    }

    public double getTof() {
        return tof;
    }

    public void setTof(final double tof) {
        this.tof = tof;
    }

    public int getRelativeEchNum() {
        return relativeEchNum;
    }

    public void setRelativeEchNum(final int relativeEchNum) {
        this.relativeEchNum = relativeEchNum;
    }

    /** @param numEchReference numéro d'échantillon dans le repère de référence : rien ne le lit. */
    public void setNumEchReference(final int numEchReference) {
    }

    /** @return le numéro de l'onde (IBSTIndexationTool). */
    public long getNumId() {
        return numId;
    }

    public void setNumId(final long numId) {
        this.numId = numId;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(final float depth) {
        this.depth = depth;
    }

    /** @return l'étendue du faisceau autour de l'échantillon dans le plan de la vue, null si elle n'est pas calculée. */
    public Rectangle2D getEnvelop() {
        return envelop;
    }

    public void setEnvelop(final Rectangle2D envelop) {
        this.envelop = envelop;
    }
}
