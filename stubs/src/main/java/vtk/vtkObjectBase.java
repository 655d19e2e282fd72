// Stands in for VTK's vtkObjectBase (Java wrapping): the static memory manager hook and the "ModifiedEvent" observers
// (a public no-argument method of the caller, called by name as VTK does); no native object behind it.
package vtk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class vtkObjectBase {
	public static vtkJavaMemoryManager JAVA_OBJECT_MANAGER;

	private List<Object[]> observers;

	public int AddObserver(String event, Object caller, String method) {
		if (observers == null)
			observers = new ArrayList<>();
		observers.add(new Object[] { event, caller, method });
		return observers.size();
	}

	/**
	 * Only ModifiedEvent observers are ever run, and no modification time is kept, unlike VTK.
	 */
	public void Modified() {
		if (observers != null)
			for (Object[] o : new ArrayList<>(observers))
				if ("ModifiedEvent".equals(o[0]))
					try {
						Method m = o[1].getClass().getMethod((String) o[2]);
						m.setAccessible(true);
						m.invoke(o[1]);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
	}
}
