package fr.pelnenia.civa.util.data.signals;

/**
 * Parcours des échantillons d'un signal ; l'échantillon rendu par next() est réutilisé.
 */
public interface IEchIterator {

    interface INextEch {

        double getDoubleAmplitude();

        int getEchNum();

        double getTof();
    }

    boolean hasNext();

    INextEch next();

    /** Libère l'itérateur. */
    void close();
}
