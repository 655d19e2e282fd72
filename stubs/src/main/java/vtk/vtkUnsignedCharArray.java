// Stands in for VTK's vtkUnsignedCharArray: unsigned bytes grouped in tuples.
package vtk;

public class vtkUnsignedCharArray extends vtkObjectBase {
	private final byte[] values;
	private final int components;

	/**
	 * Unlike VTK's public no-argument constructor, this stub must be given its bytes, and it keeps
	 * that array rather than copying it.
	 */
	vtkUnsignedCharArray(byte[] values, int components) {
		this.values = values;
		this.components = components;
	}

	public double[] GetTuple3(int i) {
		return new double[] { values[i * components] & 0xff, values[i * components + 1] & 0xff, values[i * components + 2] & 0xff };
	}
}
