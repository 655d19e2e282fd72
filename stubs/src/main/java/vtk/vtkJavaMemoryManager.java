// Stands in for VTK's vtkJavaMemoryManager (Java wrapping): the type of vtkObjectBase.JAVA_OBJECT_MANAGER; the stand-in
// has no native objects to manage.
package vtk;

public interface vtkJavaMemoryManager {
}
