package fr.pelnenia.civavisu.mt.common.algo;

import fr.pelnenia.civa.util.IInterruptedIterator;

/**
 * Source d'échantillons : chaque appel rend un nouveau parcours.
 */
public interface IAccessor<DA> {

    IInterruptedIterator<DA> getDataIterator() throws InterruptedException;
}
