/*
 * Parallelepiped box given by its x, y and z intervals, each kept at construction in a final field
 * and returned by its own getter.
 */
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g3d.Repere3d;

/**
 * Boîte de représentation parallélépipédique.
 */
public final class GeomParal {

    private final Interval x;
    private final Interval y;
    private final Interval z;

    public GeomParal(final Repere3d repere, final Interval x, final Interval y, final Interval z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Interval getX() {
        return x;
    }

    public Interval getY() {
        return y;
    }

    public Interval getZ() {
        return z;
    }
}
