package fr.pelnenia.civavisu.mt.common.algo;

/**
 * Cellule d'une grille : ses données et la forme qu'elle couvre ; une cellule inactive garde ses données pour réemploi.
 */
public class Cell<T> {

    private final int i;
    private final int j;
    private final T data;
    private IShape kernel;
    private boolean active = true;

    public Cell(final int i, final int j, final T data, final IShape kernel) {
        this.i = i;
        this.j = j;
        this.data = data;
        this.kernel = kernel;
    }

    public int getI() {
        return i;
    }

    public int getJ() {
        return j;
    }

    public T getData() {
        return data;
    }

    /** @return la forme couverte, null pour la seule cellule. */
    public IShape getKernel() {
        return kernel;
    }

    public void setKernel(final IShape kernel) {
        this.kernel = kernel;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }
}
