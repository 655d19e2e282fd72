// Stands in for VTK's vtkPolyData: points and polygons (point indices).
package vtk;

/**
 * Points and polygons only; VTK's adds vertices, lines, strips.
 */
public class vtkPolyData extends vtkObjectBase {
	double[][] points = new double[0][];
	int[][] polys = new int[0][];

	public int GetNumberOfPoints() {
		return points.length;
	}

	public double[] GetBounds() {
		double[] b = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (double[] p : points)
			for (int i = 0; i < 3; i++) {
				b[2 * i] = Math.min(b[2 * i], p[i]);
				b[2 * i + 1] = Math.max(b[2 * i + 1], p[i]);
			}
		return b;
	}
}
