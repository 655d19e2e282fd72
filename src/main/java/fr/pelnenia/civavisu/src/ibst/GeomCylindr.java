/*
 * Cylindrical box kept as the interval v, the radius and angle intervals and the control type, all
 * held in final fields and returned as is by the getters.
 */
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g3d.Repere3d;

/**
 * Boîte de représentation cylindrique : repère, étendue axiale, rayons et angles.
 */
public final class GeomCylindr {

    public enum TypeControle {
        INTERIEUR, EXTERIEUR, SIDE
    }

    private final Interval v;
    private final Interval rayon;
    private final Interval theta;
    private final TypeControle typeControle;

    public GeomCylindr(final Repere3d repere, final Interval v, final Interval rayon, final Interval theta,
            final TypeControle typeControle) {
        this.v = v;
        this.rayon = rayon;
        this.theta = theta;
        this.typeControle = typeControle;
    }

    public Interval getV() {
        return v;
    }

    public Interval getTheta() {
        return theta;
    }

    public Interval getRayon() {
        return rayon;
    }

    public TypeControle getTypeControle() {
        return typeControle;
    }
}
