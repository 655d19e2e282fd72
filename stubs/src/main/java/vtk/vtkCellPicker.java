// Stands in for VTK's vtkCellPicker: picks the nearest visible prop geometry of the renderer under a display point
// (tolerance as a fraction of the window diagonal), optionally only among the props of its pick list.
package vtk;

public class vtkCellPicker extends vtkObjectBase {
	private final vtkPropCollection pickList = new vtkPropCollection();
	private boolean pickFromList;
	private double tolerance = 0.025;
	private double[] pickPosition = { 0, 0, 0 };

	public void PickFromListOn() {
		pickFromList = true;
	}

	public void SetTolerance(double tolerance) {
		this.tolerance = tolerance;
	}

	public void InitializePickList() {
		pickList.RemoveAllItems();
	}

	public vtkPropCollection GetPickList() {
		return pickList;
	}

	public double[] GetPickPosition() {
		return pickPosition.clone();
	}

	/** @return 1 when something was picked, its position then given by GetPickPosition, else 0 */
	public int Pick(double x, double y, double z, vtkRenderer renderer) {
		int[] size = renderer.GetRenderWindow() == null ? new int[2] : renderer.GetRenderWindow().GetSize();
		double pixels = tolerance * Math.hypot(size[0], size[1]);
		double[] best = null;
		for (vtkProp prop : renderer.props())
			if (prop.GetVisibility() != 0 && (!pickFromList || pickList.items.contains(prop))) {
				double[] hit = prop.pick(renderer, x, y, pixels);
				if (hit != null && (best == null || hit[2] < best[2]))
					best = hit;
			}
		if (best == null)
			return 0;
		pickPosition = renderer.displayToWorld(best);
		return 1;
	}
}
