// Stands in for VTK's vtkProp: something the stand-in renderer draws and picks; a bare prop has no geometry.
package vtk;

import java.awt.Graphics2D;

public class vtkProp extends vtkObjectBase {
	private int visibility = 1;

	public void SetVisibility(int visibility) {
		this.visibility = visibility;
		Modified();
	}

	public int GetVisibility() {
		return visibility;
	}

	/** xmin, xmax, ymin, ymax, zmin, zmax, or null without geometry. */
	public double[] GetBounds() {
		return null;
	}

	/** Draws the prop in the renderer's viewport: a prop without geometry draws nothing. */
	void render(vtkRenderer renderer, Graphics2D g) {
	}

	/** The display point hit near (x, y), within tolerance pixels, or null. */
	double[] pick(vtkRenderer renderer, double x, double y, double tolerance) {
		return null;
	}
}
