/*
 * Keeps a copy of one sample's values (amplitude, time of flight, depth, wave number, relative
 * sample number, increment and scan positions) in a grid cell, so the cell does not hold the
 * DataAcquisition itself, which iterators reuse.
 */
package fr.pelnenia.civavisu.us.common.algo;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;

/**
 * Échantillon retenu par une cellule d'une grille de scan.
 */
public class CellData implements ICellData<CellData> {

    private double amp;
    private double tof;
    private float depth;
    private long index;
    private int numEchRelative;
    private double incr;
    private double bal;

    public CellData(final DataAcquisition d) {
        set(d);
    }

    /**
     * Overwrites every field, so a cell that selects a new sample keeps nothing of the old one;
     * CellDataGrid and AGridAlgo call it on existing cells.
     */
    public final void set(final DataAcquisition d) {
        amp = d.getAmpAlongMax();
        tof = d.getTof();
        depth = d.getDepth();
        index = d.getNumId();
        numEchRelative = d.getRelativeEchNum();
        incr = d.incr;
        bal = d.bal;
    }

    public double getAmp() {
        return amp;
    }

    public double getTof() {
        return tof;
    }

    public float getDepth() {
        return depth;
    }

    /** @return le numéro de l'onde de l'échantillon. */
    public long getIndex() {
        return index;
    }

    public int getNumEch_relative() {
        return numEchRelative;
    }

    public double getIncr() {
        return incr;
    }

    public double getBal() {
        return bal;
    }
}
