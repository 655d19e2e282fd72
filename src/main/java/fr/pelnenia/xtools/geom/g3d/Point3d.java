/*
 * Point with final coordinates, where distance() returns the Euclidean distance to another point.
 */
package fr.pelnenia.xtools.geom.g3d;

public class Point3d {

    private final double x;
    private final double y;
    private final double z;

    public Point3d(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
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

    public double distance(final Point3d p) {
        final double dx = p.x - x;
        final double dy = p.y - y;
        final double dz = p.z - z;
        // Example: from (0,0,0) to (1,2,2) gives sqrt(1+4+4) = 3.
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
