package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;

/**
 * Domaine rectangulaire de la grille d'une source ; le nombre de rafales est borné par celui de chaque ligne.
 */
public final class IbstDomainDefinition implements IDomainDefinition {

    private final IIBSTSrc src;
    private final int[] v;

    /**
     * @param v début et nombre de lignes, rafales, séquences, tirs et voies (10 valeurs)
     */
    public IbstDomainDefinition(final IIBSTSrc src, final int... v) {
        if (v.length != 10) {
            throw new IllegalArgumentException("start and count of 5 dimensions expected.");
        }
        this.src = src;
        this.v = v.clone();
    }

    /** @return le domaine de toute la grille. */
    public static IbstDomainDefinition whole(final IIBSTSrc src, final int nbVoies) throws InterruptedException {
        return new IbstDomainDefinition(src, 0, src.getNbLigne(), 0, Integer.MAX_VALUE, 0, src.getNbSequence(), 0,
                src.getNbTir(), 0, Math.max(1, nbVoies));
    }

    @Override
    public int getStartIncMec() {
        return v[0];
    }

    @Override
    public int getNbIncMec() {
        return v[1];
    }

    @Override
    public int getStartBalMec(final int incMec) {
        return v[2];
    }

    @Override
    public int getNbBalMec(final int incMec) throws InterruptedException {
        return Math.max(0, Math.min(v[3], src.getNbRafale(incMec) - v[2]));
    }

    @Override
    public int getStartBalElec() {
        return v[4];
    }

    @Override
    public int getNbBalElec() {
        return v[5];
    }

    @Override
    public int getStartTir() {
        return v[6];
    }

    @Override
    public int getNbTir() {
        return v[7];
    }

    @Override
    public int getStartChannel() {
        return v[8];
    }

    @Override
    public int getNbChannels() {
        return v[9];
    }
}
