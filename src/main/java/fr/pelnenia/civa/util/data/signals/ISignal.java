package fr.pelnenia.civa.util.data.signals;

/**
 * Signal échantillonné (A-scan) : length échantillons, numérotés à partir de echNumStart, au pas dt depuis tStart.
 */
public interface ISignal {

    int getLength();

    boolean isDefined();

    EnumNativeType getNativeType();

    double getDt();

    double getTStart();

    int getEchNumStart();

    IEchIterator getEchIterator();

    /** Parcourt les échantillons de numéro fromEch inclus à toEch exclu. */
    IEchIterator getEchIterator(int fromEch, int toEch);
}
