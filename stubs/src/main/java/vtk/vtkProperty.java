// Stands in for VTK's vtkProperty: colour, opacity and representation of an actor.
package vtk;

public class vtkProperty extends vtkObjectBase {
	private double[] color = { 1, 1, 1 };
	private double opacity = 1;
	private int representation = 2;

	public void SetColor(double r, double g, double b) {
		color = new double[] { r, g, b };
	}

	public double[] GetColor() {
		return color.clone();
	}

	public void SetOpacity(double opacity) {
		// Stored unclamped, while VTK clamps opacity to 0..1; vtkActor clamps when drawing.
		this.opacity = opacity;
	}

	public double GetOpacity() {
		return opacity;
	}

	public void SetRepresentationToPoints() {
		representation = 0;
	}

	public void SetRepresentationToWireframe() {
		representation = 1;
	}

	public void SetRepresentationToSurface() {
		representation = 2;
	}

	/** 0 points, 1 wireframe, 2 surface. */
	public int GetRepresentation() {
		return representation;
	}
}
