// Stands in for VTK's vtkGPUVolumeRayCastMapper: the stand-in renderer has no GPU volume rendering, so the probe
// always answers "not supported" (0).
package vtk;

public class vtkGPUVolumeRayCastMapper extends vtkObjectBase {
	public int IsRenderSupported(vtkRenderWindow window, vtkVolumeProperty property) {
		return 0;
	}
}
