// Stands in for VTK's vtkPNGWriter: PNG through javax.imageio.
package vtk;

public class vtkPNGWriter extends vtkImageWriter {
	public vtkPNGWriter() {
		super("png");
	}
}
