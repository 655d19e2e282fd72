// Stands in for VTK's vtkWindowToImageFilter: renders the window with the stand-in renderer into an image.
package vtk;

public class vtkWindowToImageFilter extends vtkObjectBase {
	private vtkRenderWindow input;
	private vtkImageData output;

	public void SetInput(vtkRenderWindow input) {
		this.input = input;
	}

	public void Update() {
		// Unlike VTK, which refills one output object, each Update here makes a new image, so an
		// image fetched earlier keeps the old pixels.
		output = new vtkImageData(input.renderImage());
	}

	public vtkImageData GetOutput() {
		return output;
	}
}
