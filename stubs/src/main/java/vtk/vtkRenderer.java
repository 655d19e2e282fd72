// Stands in for VTK's vtkRenderer: its props, background, layer, viewport and active camera, the world <-> display
// transform of a parallel projection (display origin bottom left, z 0..1 over the clipping range), camera resets, and a
// Java2D drawing of its props (far first) used by vtkRenderWindow.
package vtk;

import static vtk.vtkCamera.cross;
import static vtk.vtkCamera.dot;
import static vtk.vtkCamera.sub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class vtkRenderer extends vtkObjectBase {
	private final List<vtkProp> props = new ArrayList<>();
	private double[] background = { 0, 0, 0 };
	private double[] viewport = { 0, 0, 1, 1 };
	private int layer;
	private vtkCamera camera;
	private double[] worldPoint = { 0, 0, 0, 1 };
	private double[] displayPoint = { 0, 0, 0 };
	double[] lightDirection;
	vtkRenderWindow window;

	public void AddActor(vtkProp prop) {
		if (!props.contains(prop))
			props.add(prop);
	}

	public void RemoveActor(vtkProp prop) {
		props.remove(prop);
	}

	public int VisibleActorCount() {
		return (int) props.stream().filter(p -> p.GetVisibility() != 0).count();
	}

	/**
	 * Like the other renderer setters here, this fires no ModifiedEvent, unlike VTK's set macros,
	 * which mark the renderer modified.
	 */
	public void SetBackground(double r, double g, double b) {
		background = new double[] { r, g, b };
	}

	public double[] GetBackground() {
		return background.clone();
	}

	public void SetLayer(int layer) {
		this.layer = layer;
	}

	public int GetLayer() {
		return layer;
	}

	public void SetViewport(double xmin, double ymin, double xmax, double ymax) {
		viewport = new double[] { xmin, ymin, xmax, ymax };
	}

	public void SetActiveCamera(vtkCamera camera) {
		this.camera = camera;
	}

	public vtkCamera GetActiveCamera() {
		if (camera == null)
			camera = new vtkCamera();
		return camera;
	}

	public vtkRenderWindow GetRenderWindow() {
		return window;
	}

	public void SetWorldPoint(double[] point) {
		worldPoint = new double[] { point[0], point[1], point[2], point.length > 3 ? point[3] : 1 };
	}

	public double[] GetWorldPoint() {
		return worldPoint.clone();
	}

	public void SetDisplayPoint(double[] point) {
		displayPoint = new double[] { point[0], point[1], point[2] };
	}

	public double[] GetDisplayPoint() {
		return displayPoint.clone();
	}

	public void WorldToDisplay() {
		double w = worldPoint[3] == 0 ? 1 : worldPoint[3];
		displayPoint = worldToDisplay(new double[] { worldPoint[0] / w, worldPoint[1] / w, worldPoint[2] / w });
	}

	public void DisplayToWorld() {
		double[] p = displayToWorld(displayPoint);
		worldPoint = new double[] { p[0], p[1], p[2], 1 };
	}

	/** Bounds of the visible props with geometry, or null. */
	public double[] ComputeVisiblePropBounds() {
		double[] all = null;
		for (vtkProp prop : props) {
			double[] b = prop.GetVisibility() != 0 ? prop.GetBounds() : null;
			if (b == null)
				continue;
			if (all == null)
				all = b.clone();
			for (int i = 0; i < 6; i += 2) {
				all[i] = Math.min(all[i], b[i]);
				all[i + 1] = Math.max(all[i + 1], b[i + 1]);
			}
		}
		// Null when no visible prop has bounds, where VTK returns an uninitialized bounds array
		// instead of null.
		return all;
	}

	public void ResetCamera() {
		double[] bounds = ComputeVisiblePropBounds();
		if (bounds != null)
			ResetCamera(bounds);
	}

	/** Centres the focal point on the bounds, keeps the direction of projection, fits the parallel scale. */
	public void ResetCamera(double[] bounds) {
		vtkCamera cam = GetActiveCamera();
		double[] c = { (bounds[0] + bounds[1]) / 2, (bounds[2] + bounds[3]) / 2, (bounds[4] + bounds[5]) / 2 };
		double dx = bounds[1] - bounds[0], dy = bounds[3] - bounds[2], dz = bounds[5] - bounds[4];
		double radius = Math.sqrt(dx * dx + dy * dy + dz * dz) / 2;
		if (radius == 0)
			radius = 0.5;
		double distance = radius / Math.sin(Math.toRadians(15));
		double[] dop = cam.GetDirectionOfProjection();
		if (Math.abs(dot(dop, vtkCamera.normalize(cam.GetViewUp()))) > 0.999)
			cam.SetViewUp(-dop[2], dop[0], dop[1]);
		cam.SetFocalPoint(c[0], c[1], c[2]);
		cam.SetPosition(c[0] - distance * dop[0], c[1] - distance * dop[1], c[2] - distance * dop[2]);
		cam.SetParallelScale(radius);
		ResetCameraClippingRange(bounds);
	}

	public void ResetCameraClippingRange() {
		double[] bounds = ComputeVisiblePropBounds();
		if (bounds != null)
			ResetCameraClippingRange(bounds);
	}

	public void ResetCameraClippingRange(double[] bounds) {
		vtkCamera cam = GetActiveCamera();
		double[] pos = cam.GetPosition(), dop = cam.GetDirectionOfProjection();
		double near = Double.MAX_VALUE, far = -Double.MAX_VALUE;
		for (int i = 0; i < 8; i++) {
			double d = dot(sub(new double[] { bounds[i & 1], bounds[2 + ((i >> 1) & 1)], bounds[4 + (i >> 2)] }, pos), dop);
			near = Math.min(near, d);
			far = Math.max(far, d);
		}
		double margin = Math.max((far - near) * 0.01, 1e-6);
		far += margin;
		near = Math.max(near - margin, far * 0.001);
		cam.SetClippingRange(near, far);
	}

	private int[] size() {
		return window == null ? new int[2] : window.GetSize();
	}

	/** x, y, width, height of the viewport in pixels (display coordinates). */
	private double[] viewportPixels() {
		int[] s = size();
		return new double[] { viewport[0] * s[0], viewport[1] * s[1], (viewport[2] - viewport[0]) * s[0], (viewport[3] - viewport[1]) * s[1] };
	}

	/** Camera axes: right, up, direction of projection. */
	private double[][] axes() {
		vtkCamera cam = GetActiveCamera();
		double[] dop = cam.GetDirectionOfProjection(), up = cam.orthogonalUp();
		return new double[][] { cross(dop, up), up, dop };
	}

	double[] worldToDisplay(double[] p) {
		vtkCamera cam = GetActiveCamera();
		double[][] a = axes();
		double[] vp = viewportPixels(), v = sub(p, cam.GetPosition()), range = cam.GetClippingRange();
		double scale = cam.GetParallelScale(), aspect = vp[3] == 0 ? 1 : vp[2] / vp[3];
		return new double[] { vp[0] + (dot(v, a[0]) / (scale * aspect) + 1) / 2 * vp[2],
				vp[1] + (dot(v, a[1]) / scale + 1) / 2 * vp[3], (dot(v, a[2]) - range[0]) / (range[1] - range[0]) };
	}

	double[] displayToWorld(double[] d) {
		vtkCamera cam = GetActiveCamera();
		double[][] a = axes();
		double[] vp = viewportPixels(), pos = cam.GetPosition(), range = cam.GetClippingRange();
		double scale = cam.GetParallelScale(), aspect = vp[3] == 0 ? 1 : vp[2] / vp[3];
		double x = (2 * (d[0] - vp[0]) / vp[2] - 1) * scale * aspect, y = (2 * (d[1] - vp[1]) / vp[3] - 1) * scale;
		double z = range[0] + d[2] * (range[1] - range[0]);
		double[] w = new double[3];
		for (int i = 0; i < 3; i++)
			w[i] = pos[i] + x * a[0][i] + y * a[1][i] + z * a[2][i];
		return w;
	}

	/** Brightness of a face of the given normal under the head light. */
	double shade(double[] normal) {
		double[] light = lightDirection == null ? GetActiveCamera().GetDirectionOfProjection() : lightDirection;
		return 0.3 + 0.7 * Math.abs(dot(vtkCamera.normalize(normal), light));
	}

	void render(Graphics2D g, int height) {
		double[] vp = viewportPixels();
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.clipRect((int) Math.round(vp[0]), (int) Math.round(height - vp[1] - vp[3]), (int) Math.round(vp[2]), (int) Math.round(vp[3]));
			if (layer == 0) {
				g2.setColor(new Color((float) background[0], (float) background[1], (float) background[2]));
				g2.fillRect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
			}
			List<vtkProp> visible = new ArrayList<>();
			for (vtkProp prop : props)
				if (prop.GetVisibility() != 0)
					visible.add(prop);
			visible.sort(Comparator.comparingDouble(p -> -depth(p.GetBounds())));
			for (vtkProp prop : visible)
				prop.render(this, g2);
		} finally {
			g2.dispose();
		}
	}

	private double depth(double[] b) {
		return b == null ? 0 : worldToDisplay(new double[] { (b[0] + b[1]) / 2, (b[2] + b[3]) / 2, (b[4] + b[5]) / 2 })[2];
	}

	List<vtkProp> props() {
		return props;
	}
}
