package fr.pelnenia.civavisu.src.ibst;

/**
 * Tableaux d'indices affichés (didx) et réels (ridx) réutilisés par un thread.
 */
public final class CacheRidxDidx {

    public int[] didx;
    public int[] ridx;

    private CacheRidxDidx(final int n) {
        didx = new int[n];
        ridx = new int[n];
    }

    public static ThreadLocal<CacheRidxDidx> build(final int n) {
        return ThreadLocal.withInitial(() -> new CacheRidxDidx(n));
    }
}
