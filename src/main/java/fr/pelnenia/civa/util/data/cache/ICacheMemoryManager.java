package fr.pelnenia.civa.util.data.cache;

/**
 * Budget mémoire partagé par les caches de signaux.
 */
public interface ICacheMemoryManager {

    long available();

    /** @return false si le budget restant ne suffit pas (rien n'est alors réservé). */
    boolean acquire(long bytes);

    void free(long bytes);
}
