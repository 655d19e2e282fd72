/*
 * 3D vector with final components, built directly or as the difference between two points, with
 * shared unit vectors for the x and y axes.
 */
package fr.pelnenia.xtools.geom.g3d;

public class Vector3d {

    public static final Vector3d oX = new Vector3d(1, 0, 0);
    public static final Vector3d oY = new Vector3d(0, 1, 0);

    private final double x;
    private final double y;
    private final double z;

    public Vector3d(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Vecteur allant de from à to. */
    public Vector3d(final Point3d from, final Point3d to) {
        // Components are to minus from, e.g. from (1,1,1) to (4,5,1) gives [3, 4, 0].
        this(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
