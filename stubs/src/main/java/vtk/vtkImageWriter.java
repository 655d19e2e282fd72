// Stands in for VTK's vtkImageWriter: writes its input image to its file through javax.imageio; like VTK, a failure
// is reported on stderr.
package vtk;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class vtkImageWriter extends vtkObjectBase {
	private final String format;
	private vtkImageData input;
	private String fileName;

	vtkImageWriter(String format) {
		this.format = format;
	}

	public void SetInputData(vtkImageData input) {
		this.input = input;
	}

	public void SetFileName(String fileName) {
		this.fileName = fileName;
	}

	public void Write() {
		try {
			write(input.toImage(), new File(fileName));
		} catch (IOException e) {
			System.err.println("ERROR: " + getClass().getSimpleName() + ": " + e.getMessage());
		}
	}

	void write(BufferedImage image, File file) throws IOException {
		if (!ImageIO.write(image, format, file))
			throw new IOException("no " + format + " writer");
	}
}
