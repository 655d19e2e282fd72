/*
 * Process-wide byte budget shared by the signal caches. acquire reserves bytes only if enough
 * remain, and free gives them back. Both run under the instance lock, so concurrent callers see
 * consistent totals.
 */
package fr.pelnenia.civa.util.data.cache;

/**
 * Budget des caches de signaux : le quart de la mémoire maximale de la JVM.
 */
public final class CacheMemoryManager implements ICacheMemoryManager {

    private static final CacheMemoryManager INSTANCE = new CacheMemoryManager(Runtime.getRuntime().maxMemory() / 4);

    private final long budget;
    private long used = 0;

    private CacheMemoryManager(final long budget) {
        this.budget = budget;
    }

    public static ICacheMemoryManager getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized long available() {
        return budget - used;
    }

    @Override
    public synchronized boolean acquire(final long bytes) {
        if (bytes > budget - used) {
            return false;
        }
        used += bytes;
        return true;
    }

    @Override
    public synchronized void free(final long bytes) {
        // Clamping at 0 stops used from going negative when more is freed than was acquired.
        used = Math.max(0, used - bytes);
    }
}
