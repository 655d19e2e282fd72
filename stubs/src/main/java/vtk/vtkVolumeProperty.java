// Stands in for VTK's vtkVolumeProperty: the look of a volume; the stand-in renderer draws no volumes.
package vtk;

public class vtkVolumeProperty extends vtkObjectBase {
}
