package fr.pelnenia.civa.util;

import java.util.NoSuchElementException;

/**
 * Itérateur dont le parcours peut être interrompu.
 */
public interface IInterruptedIterator<T> {

    boolean hasNext() throws InterruptedException;

    T next() throws InterruptedException, NoSuchElementException;
}
