// Stands in for VTK's vtkCamera: position, focal point, view up, parallel scale and clipping range. The stand-in
// renderer always projects in parallel; every change fires "ModifiedEvent".
package vtk;

public class vtkCamera extends vtkObjectBase {
	private double[] position = { 0, 0, 1 };
	private double[] focalPoint = { 0, 0, 0 };
	private double[] viewUp = { 0, 1, 0 };
	private double[] clippingRange = { 0.01, 1000.01 };
	private double parallelScale = 1;

	public void ParallelProjectionOn() {
		Modified();
	}

	public void SetPosition(double x, double y, double z) {
		position = new double[] { x, y, z };
		Modified();
	}

	public double[] GetPosition() {
		return position.clone();
	}

	public void SetFocalPoint(double x, double y, double z) {
		focalPoint = new double[] { x, y, z };
		Modified();
	}

	public double[] GetFocalPoint() {
		return focalPoint.clone();
	}

	public void SetViewUp(double x, double y, double z) {
		viewUp = new double[] { x, y, z };
		Modified();
	}

	public double[] GetViewUp() {
		return viewUp.clone();
	}

	public void SetParallelScale(double scale) {
		parallelScale = scale;
		Modified();
	}

	public double GetParallelScale() {
		return parallelScale;
	}

	public void SetClippingRange(double near, double far) {
		clippingRange = new double[] { near, far };
		Modified();
	}

	public double[] GetClippingRange() {
		return clippingRange.clone();
	}

	public double[] GetDirectionOfProjection() {
		return normalize(sub(focalPoint, position));
	}

	/** Recomputes the view up perpendicular to the direction of projection. */
	public void OrthogonalizeViewUp() {
		viewUp = orthogonalUp();
		Modified();
	}

	/** Rotates the position about the view up vector centred at the focal point (degrees). */
	public void Azimuth(double angle) {
		rotatePosition(orthogonalUp(), angle);
	}

	/** Rotates the position about the cross of the view up and the direction of projection (degrees). */
	public void Elevation(double angle) {
		rotatePosition(cross(GetDirectionOfProjection(), orthogonalUp()), -angle);
	}

	double[] orthogonalUp() {
		double[] dop = GetDirectionOfProjection();
		double d = dot(viewUp, dop);
		return normalize(new double[] { viewUp[0] - d * dop[0], viewUp[1] - d * dop[1], viewUp[2] - d * dop[2] });
	}

	private void rotatePosition(double[] axis, double degrees) {
		double a = Math.toRadians(degrees), c = Math.cos(a), s = Math.sin(a);
		double[] v = sub(position, focalPoint), k = cross(axis, v);
		double kv = dot(axis, v);
		for (int i = 0; i < 3; i++)
			position[i] = focalPoint[i] + v[i] * c + k[i] * s + axis[i] * kv * (1 - c);
		Modified();
	}

	static double[] sub(double[] a, double[] b) {
		return new double[] { a[0] - b[0], a[1] - b[1], a[2] - b[2] };
	}

	static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	static double[] cross(double[] a, double[] b) {
		return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
	}

	static double[] normalize(double[] a) {
		double n = Math.sqrt(dot(a, a));
		return n == 0 ? a : new double[] { a[0] / n, a[1] / n, a[2] / n };
	}
}
