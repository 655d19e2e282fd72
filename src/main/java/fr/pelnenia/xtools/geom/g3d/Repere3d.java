package fr.pelnenia.xtools.geom.g3d;

/**
 * Repère : une origine et deux axes (le troisième est leur produit vectoriel).
 */
public class Repere3d {

    public static final Repere3d OXYZ = new Repere3d(new Point3d(0, 0, 0), Vector3d.oX, Vector3d.oY);

    public Repere3d(final Point3d origine, final Vector3d axeX, final Vector3d axeY) {
    }
}
