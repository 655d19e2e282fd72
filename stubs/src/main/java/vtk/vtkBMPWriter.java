// Stands in for VTK's vtkBMPWriter: BMP through javax.imageio.
package vtk;

public class vtkBMPWriter extends vtkImageWriter {
	public vtkBMPWriter() {
		super("bmp");
	}
}
