// Stands in for VTK's vtkPostScriptWriter: an EPS page holding the image as a hexadecimal colorimage.
package vtk;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class vtkPostScriptWriter extends vtkImageWriter {
	public vtkPostScriptWriter() {
		super("ps");
	}

	@Override
	void write(BufferedImage image, File file) throws IOException {
		int w = image.getWidth(), h = image.getHeight();
		try (PrintWriter out = new PrintWriter(file, "US-ASCII")) {
			out.printf("%%!PS-Adobe-3.0 EPSF-3.0%n%%%%BoundingBox: 0 0 %d %d%n/picstr %d string def%n%d %d scale%n", w, h, w * 3, w, h);
			out.printf("%d %d 8 [%d 0 0 -%d 0 %d] {currentfile picstr readhexstring pop} false 3 colorimage%n", w, h, w, h, h);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++)
					out.printf("%06x", image.getRGB(x, y) & 0xffffff);
				out.println();
			}
			out.println("showpage");
			if (out.checkError())
				throw new IOException("write error");
		}
	}
}
