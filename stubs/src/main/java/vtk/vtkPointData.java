// Stands in for VTK's vtkPointData: the scalars of an image's points.
package vtk;

public class vtkPointData extends vtkObjectBase {
	private final vtkUnsignedCharArray scalars;

	vtkPointData(vtkUnsignedCharArray scalars) {
		this.scalars = scalars;
	}

	public vtkUnsignedCharArray GetScalars() {
		return scalars;
	}
}
