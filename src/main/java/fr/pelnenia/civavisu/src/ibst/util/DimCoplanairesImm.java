package fr.pelnenia.civavisu.src.ibst.util;

/**
 * Pour chaque axe (incrément, balayage, -, balayage électronique, -, tir), le numéro de la dimension de rais
 * coplanaires qui le porte, -1 si l'axe n'en a pas.
 */
public final class DimCoplanairesImm {

    private final int[] dimComplanaires;

    private DimCoplanairesImm(final int[] dims) {
        this.dimComplanaires = dims;
    }

    public static DimCoplanairesImm build(final int[] dims) {
        return new DimCoplanairesImm(dims.clone());
    }

    public int[] getDimComplanaires() {
        return dimComplanaires.clone();
    }
}
