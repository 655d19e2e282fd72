// Stands in for VTK's vtkJPEGWriter: JPEG through javax.imageio.
package vtk;

public class vtkJPEGWriter extends vtkImageWriter {
	public vtkJPEGWriter() {
		super("jpg");
	}
}
