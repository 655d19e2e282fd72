// Stands in for VTK's vtkPNMWriter: a binary PPM (P6) file.
package vtk;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Always writes P6, whereas VTK's vtkPNMWriter writes P5 for one-component images.
 */
public class vtkPNMWriter extends vtkImageWriter {
	public vtkPNMWriter() {
		super("pnm");
	}

	@Override
	void write(BufferedImage image, File file) throws IOException {
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
			out.write(("P6\n" + image.getWidth() + " " + image.getHeight() + "\n255\n").getBytes(StandardCharsets.US_ASCII));
			for (int y = 0; y < image.getHeight(); y++)
				for (int x = 0; x < image.getWidth(); x++) {
					int c = image.getRGB(x, y);
					out.write(c >> 16);
					out.write(c >> 8);
					out.write(c);
				}
		}
	}
}
