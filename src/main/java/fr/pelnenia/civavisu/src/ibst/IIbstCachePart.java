package fr.pelnenia.civavisu.src.ibst;

/**
 * Partie d'une source IBST qui garde des données en cache jusqu'à sa fermeture.
 */
public interface IIbstCachePart {

    /**
     * Frees the cached data; isClosed tells whether this has been done.
     */
    void close();

    boolean isClosed();
}
