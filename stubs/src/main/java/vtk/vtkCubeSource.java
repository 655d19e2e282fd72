// Stands in for VTK's vtkCubeSource: an axis-aligned box as 8 points and 6 quads.
package vtk;

public class vtkCubeSource extends vtkObjectBase {
	private final vtkPolyData output = new vtkPolyData();
	private double[] bounds = { -0.5, 0.5, -0.5, 0.5, -0.5, 0.5 };

	public void SetBounds(double xmin, double xmax, double ymin, double ymax, double zmin, double zmax) {
		bounds = new double[] { xmin, xmax, ymin, ymax, zmin, zmax };
	}

	public void Update() {
		double[][] points = new double[8][];
		for (int i = 0; i < 8; i++)
			points[i] = new double[] { bounds[i & 1], bounds[2 + ((i >> 1) & 1)], bounds[4 + (i >> 2)] };
		// VTK emits 24 points with normals; this stub shares 8 corners among faces.
		output.points = points;
		output.polys = new int[][] { { 0, 2, 6, 4 }, { 1, 5, 7, 3 }, { 0, 4, 5, 1 }, { 2, 3, 7, 6 }, { 0, 1, 3, 2 }, { 4, 6, 7, 5 } };
	}

	public vtkPolyData GetOutput() {
		return output;
	}
}
