package fr.pelnenia.civavisu.src.ibst.util;

import fr.pelnenia.visudck.core.data.IIndexationTool;

/**
 * Numérotation des ondes d'une grille : index = (((i * nbB + b) * nbS + s) * nbT + t) * nbV + v.
 */
public final class IBSTIndexationTool implements IIndexationTool<IBSTIndices> {

    private final int nbB;
    private final int nbS;
    private final int nbT;
    private final int nbV;

    /**
     * @param nbB le nombre maximal de rafales d'une ligne
     */
    public IBSTIndexationTool(final int nbB, final int nbS, final int nbT, final int nbV) {
        this.nbB = nbB;
        this.nbS = nbS;
        this.nbT = nbT;
        this.nbV = Math.max(1, nbV);
    }

    public long getIndexFromIndices(final IBSTIndices ind) {
        return (((ind.getI() * (long) nbB + ind.getB()) * nbS + ind.getS()) * nbT + ind.getT()) * nbV + ind.getV();
    }

    @Override
    public IBSTIndices getIndicesFromIndex(final long index) {
        long rest = index;
        final int v = (int) (rest % nbV);
        rest /= nbV;
        final int t = (int) (rest % nbT);
        rest /= nbT;
        final int s = (int) (rest % nbS);
        rest /= nbS;
        final int b = (int) (rest % nbB);
        return new IBSTIndices((int) (rest / nbB), b, s, t, v);
    }
}
