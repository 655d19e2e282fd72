/*
 * Lays out the signals of a domain in one flat index order: line, then burst within the line, then
 * sequence, then shot. The number of bursts can differ from line to line. Subclasses store samples
 * by flat index and call stored to record each signal's time axis and update the memory total.
 */
package fr.pelnenia.civa.util.data.cache;

/**
 * Rangement des signaux d'un domaine : ligne, rafale (nombre variable par ligne), séquence, tir.
 */
abstract class ACacheSignal implements ICacheSignal {

    private final String name;
    private final int[] offsets;
    private final int[] nbBal;
    private final int nbBalElec;
    private final int nbTir;
    protected final double dt;
    protected final double[] tStarts;
    protected final int[] echNumStarts;
    private long memoryUsage = 0;

    ACacheSignal(final String name, final int nbIncMec, final IBalCountAccessor balCount, final int nbBalElec,
            final int nbTir, final double dt) {
        this.name = name;
        this.nbBalElec = nbBalElec;
        this.nbTir = nbTir;
        this.dt = dt;
        // offsets[i] is the first flat index of line i, and the extra last entry is the total
        // count. Example: bursts {2, 3}, 4 sequences and 1 shot give offsets {0, 8, 20}.
        offsets = new int[nbIncMec + 1];
        nbBal = new int[nbIncMec];
        for (int i = 0; i < nbIncMec; i++) {
            nbBal[i] = balCount.getBalCount(i);
            offsets[i + 1] = offsets[i] + nbBal[i] * nbBalElec * nbTir;
        }
        tStarts = new double[offsets[nbIncMec]];
        echNumStarts = new int[offsets[nbIncMec]];
    }

    public int getSignalCount() {
        return offsets[offsets.length - 1];
    }

    protected int index(final int incMec, final int balMec, final int balElec, final int tir) {
        if (incMec < 0 || incMec >= nbBal.length || balMec < 0 || balMec >= nbBal[incMec] || balElec < 0
                || balElec >= nbBalElec || tir < 0 || tir >= nbTir) {
            throw new IndexOutOfBoundsException(name + ": no signal (" + incMec + ", " + balMec + ", " + balElec + ", "
                    + tir + ")");
        }
        return offsets[incMec] + (balMec * nbBalElec + balElec) * nbTir + tir;
    }

    protected void stored(final int index, final double tStart, final int echNumStart, final long bytes) {
        tStarts[index] = tStart;
        echNumStarts[index] = echNumStart;
        // bytes is negative when a smaller signal replaces a larger one, so the total follows the
        // current contents.
        memoryUsage += bytes;
    }

    @Override
    public long getMemoryUsage() {
        return memoryUsage;
    }

    @Override
    public String toString() {
        return name;
    }
}
