package fr.pelnenia.civa.util.data.cache;

import fr.pelnenia.civa.util.data.signals.ISignal;

/**
 * Signaux d'un domaine gardés en mémoire ; les indices sont relatifs au début du domaine.
 */
public interface ICacheSignal {

    ISignal getSignal(int incMec, int balMec, int balElec, int tir);

    /** @return les octets occupés par les échantillons stockés. */
    long getMemoryUsage();
}
