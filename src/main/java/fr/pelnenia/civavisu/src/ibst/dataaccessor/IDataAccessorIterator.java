package fr.pelnenia.civavisu.src.ibst.dataaccessor;

import java.util.NoSuchElementException;

/**
 * Parcours des tirs d'un domaine ; l'accesseur rendu peut être réutilisé par l'appel suivant.
 */
public interface IDataAccessorIterator {

    boolean hasNext() throws InterruptedException;

    IDataAccessor next() throws InterruptedException, NoSuchElementException;
}
