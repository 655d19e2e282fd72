package fr.pelnenia.civavisu.src.ibst;

/**
 * Étendue en profondeur d'un résultat et profondeur de référence (surface d'entrée dans la pièce).
 */
public final class UserBounds {

    private final double depthRef;
    private final double depthMin;
    private final double depthMax;

    public UserBounds(final double depthRef, final double depthMin, final double depthMax) {
        this.depthRef = depthRef;
        this.depthMin = depthMin;
        this.depthMax = depthMax;
    }

    /** @return la coordonnée (z, ou rayon en géométrie cylindrique) où la profondeur est nulle. */
    public double getDepthRef() {
        return depthRef;
    }

    public double getDepthMin() {
        return depthMin;
    }

    public double getDepthMax() {
        return depthMax;
    }
}
