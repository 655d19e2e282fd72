// Stands in for VTK's vtkPropAssembly: a group of props; nothing in the program adds parts, so it draws nothing.
package vtk;

public class vtkPropAssembly extends vtkProp {
}
