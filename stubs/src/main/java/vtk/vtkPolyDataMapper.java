// Stands in for VTK's vtkPolyDataMapper: gives an actor its polygonal geometry.
package vtk;

public class vtkPolyDataMapper extends vtkObjectBase {
	private vtkPolyData input;

	public void SetInputData(vtkPolyData input) {
		this.input = input;
	}

	public vtkPolyData GetInput() {
		return input;
	}
}
