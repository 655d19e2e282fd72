// Stands in for VTK's vtkPropCollection: the props a picker may pick.
package vtk;

import java.util.ArrayList;
import java.util.List;

public class vtkPropCollection extends vtkObjectBase {
	final List<vtkProp> items = new ArrayList<>();

	public void AddItem(vtkProp prop) {
		items.add(prop);
	}

	public void RemoveAllItems() {
		items.clear();
	}
}
