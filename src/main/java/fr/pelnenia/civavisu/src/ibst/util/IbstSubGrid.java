package fr.pelnenia.civavisu.src.ibst.util;

/**
 * Rais d'un tir (ligne, rafale, séquence, tir) qui varient le long des dimensions libres (-1) d'une définition de grille.
 */
public final class IbstSubGrid {

    private final int[] indices;
    private final int[] counts;

    public IbstSubGrid(final int[] indices, final int[] counts) {
        this.indices = indices.clone();
        this.counts = counts.clone();
    }

    /** @return les indices fixés, -1 sur les dimensions libres. */
    public int[] getIndices() {
        return indices.clone();
    }

    /** @return le nombre de rais sur chaque dimension (1 sur les dimensions fixées). */
    public int[] getCounts() {
        return counts.clone();
    }
}
