/*
 * Holds the -X dB extents of an indication as eight intervals in a fixed order, and the getters
 * read them back by position in that array.
 */
package fr.pelnenia.civavisu.indicationsstatement.model.accessors.minusxdb.data;

import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Étendue -X dB d'une indication : temps de vol, numéro d'échantillon, positions et indices I, B, S, T.
 */
public class IBSTLimitsForXDbMaxAmpMeasure {

    /**
     * Slot order: time of flight, relative sample number, increment, scan, then indices I, B, S,
     * T; the getters read slots 0, 1, 3 and 5.
     */
    private final Interval[] intervals;

    public IBSTLimitsForXDbMaxAmpMeasure(final Interval tps, final Interval numEchRel, final Interval incr,
            final Interval bal, final Interval iNum, final Interval bNum, final Interval sNum, final Interval tNum) {
        this.intervals = new Interval[] {tps, numEchRel, incr, bal, iNum, bNum, sNum, tNum};
    }

    public Interval getTpsInterval() {
        return intervals[0];
    }

    public Interval getNumEchRelInterval() {
        return intervals[1];
    }

    public Interval getBalInterval() {
        return intervals[3];
    }

    public Interval getBNumInterval() {
        return intervals[5];
    }
}
