// Stands in for VTK's vtkRenderWindow: its renderers drawn layer by layer into an image of the window's size.
package vtk;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class vtkRenderWindow extends vtkObjectBase {
	private final List<vtkRenderer> renderers = new ArrayList<>();
	private int[] size = { 0, 0 };
	private int numberOfLayers = 1;
	private double desiredUpdateRate;

	public void AddRenderer(vtkRenderer renderer) {
		if (!renderers.contains(renderer))
			renderers.add(renderer);
		renderer.window = this;
	}

	public void SetNumberOfLayers(int layers) {
		numberOfLayers = layers;
	}

	public void SetDesiredUpdateRate(double rate) {
		desiredUpdateRate = rate;
	}

	public void SetSize(int width, int height) {
		size = new int[] { width, height };
	}

	public int[] GetSize() {
		return size.clone();
	}

	/** Draws the renderers of the layers in use, lowest layer first. */
	BufferedImage renderImage() {
		BufferedImage image = new BufferedImage(Math.max(size[0], 1), Math.max(size[1], 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			List<vtkRenderer> sorted = new ArrayList<>(renderers);
			sorted.sort(Comparator.comparingInt(vtkRenderer::GetLayer));
			for (vtkRenderer renderer : sorted)
				if (renderer.GetLayer() < numberOfLayers)
					renderer.render(g, size[1]);
		} finally {
			g.dispose();
		}
		return image;
	}
}
