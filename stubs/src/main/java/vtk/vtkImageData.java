// Stands in for VTK's vtkImageData: an RGB image, rows stored bottom first as VTK does.
package vtk;

import java.awt.image.BufferedImage;

/**
 * Holds only 8-bit RGB taken from an AWT image, whereas VTK's vtkImageData allows any scalar type
 * and component count.
 */
public class vtkImageData extends vtkObjectBase {
	private final int[] dimensions;
	private final vtkPointData pointData;

	vtkImageData(BufferedImage image) {
		int w = image.getWidth(), h = image.getHeight();
		byte[] rgb = new byte[w * h * 3];
		for (int y = 0, i = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int c = image.getRGB(x, h - 1 - y);
				rgb[i++] = (byte) (c >> 16);
				rgb[i++] = (byte) (c >> 8);
				rgb[i++] = (byte) c;
			}
		dimensions = new int[] { w, h, 1 };
		pointData = new vtkPointData(new vtkUnsignedCharArray(rgb, 3));
	}

	public int[] GetDimensions() {
		return dimensions.clone();
	}

	public vtkPointData GetPointData() {
		return pointData;
	}

	/** The image, top row first. */
	BufferedImage toImage() {
		int w = dimensions[0], h = dimensions[1];
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		vtkUnsignedCharArray s = pointData.GetScalars();
		for (int i = 0; i < w * h; i++) {
			double[] c = s.GetTuple3(i);
			image.setRGB(i % w, h - 1 - i / w, ((int) c[0] << 16) | ((int) c[1] << 8) | (int) c[2]);
		}
		return image;
	}
}
