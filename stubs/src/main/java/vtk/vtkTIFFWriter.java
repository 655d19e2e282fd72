// Stands in for VTK's vtkTIFFWriter: TIFF through javax.imageio.
package vtk;

public class vtkTIFFWriter extends vtkImageWriter {
	public vtkTIFFWriter() {
		super("tiff");
	}
}
