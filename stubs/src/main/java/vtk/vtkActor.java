// Stands in for VTK's vtkActor: the polygons of its mapper's input drawn by the stand-in renderer (surfaces sorted
// far first and shaded by the head light, or edges, or points, with the property's colour and opacity) and picked
// in display space.
package vtk;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class vtkActor extends vtkProp {
	private vtkPolyDataMapper mapper;
	private final vtkProperty property = new vtkProperty();

	/**
	 * Takes only a vtkPolyDataMapper, where VTK takes any vtkMapper, and fires no ModifiedEvent,
	 * unlike VTK, which marks the actor modified.
	 */
	public void SetMapper(vtkPolyDataMapper mapper) {
		this.mapper = mapper;
	}

	public vtkProperty GetProperty() {
		return property;
	}

	private vtkPolyData data() {
		return mapper == null || mapper.GetInput() == null || mapper.GetInput().GetNumberOfPoints() == 0 ? null : mapper.GetInput();
	}

	@Override
	public double[] GetBounds() {
		return data() == null ? null : data().GetBounds();
	}

	private double[][] display(vtkRenderer renderer, vtkPolyData data) {
		double[][] d = new double[data.points.length][];
		for (int i = 0; i < d.length; i++)
			d[i] = renderer.worldToDisplay(data.points[i]);
		return d;
	}

	private static Path2D outline(double[][] d, int[] poly, double height) {
		Path2D path = new Path2D.Double();
		for (int i = 0; i < poly.length; i++)
			if (i == 0)
				path.moveTo(d[poly[i]][0], height - d[poly[i]][1]);
			else
				path.lineTo(d[poly[i]][0], height - d[poly[i]][1]);
		path.closePath();
		return path;
	}

	@Override
	void render(vtkRenderer renderer, Graphics2D g) {
		vtkPolyData data = data();
		if (data == null)
			return;
		double height = renderer.GetRenderWindow().GetSize()[1];
		double[][] d = display(renderer, data);
		double[] c = property.GetColor();
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) Math.max(0, Math.min(1, property.GetOpacity()))));
		g2.setColor(new Color((float) c[0], (float) c[1], (float) c[2]));
		// Points are drawn as 3x3 pixel squares, while VTK's default point size is 1 pixel.
		if (property.GetRepresentation() == 0)
			for (double[] p : d)
				g2.fillRect((int) Math.round(p[0]) - 1, (int) Math.round(height - p[1]) - 1, 3, 3);
		else if (property.GetRepresentation() == 1)
			for (int[] poly : data.polys)
				g2.draw(outline(d, poly, height));
		else {
			List<int[]> polys = new ArrayList<>(List.of(data.polys));
			polys.sort(Comparator.comparingDouble(poly -> -meanDepth(d, poly)));
			for (int[] poly : polys) {
				double[] p0 = data.points[poly[0]];
				double[] n = vtkCamera.cross(vtkCamera.sub(data.points[poly[1]], p0), vtkCamera.sub(data.points[poly[2]], p0));
				float s = (float) renderer.shade(n);
				g2.setColor(new Color((float) c[0] * s, (float) c[1] * s, (float) c[2] * s));
				g2.fill(outline(d, poly, height));
			}
		}
		g2.dispose();
	}

	private static double meanDepth(double[][] d, int[] poly) {
		double z = 0;
		for (int i : poly)
			z += d[i][2];
		return z / poly.length;
	}

	@Override
	double[] pick(vtkRenderer renderer, double x, double y, double tolerance) {
		vtkPolyData data = data();
		if (data == null)
			return null;
		double height = renderer.GetRenderWindow().GetSize()[1];
		double[][] d = display(renderer, data);
		double best = Double.MAX_VALUE;
		for (double[] p : d)
			if (Math.hypot(p[0] - x, p[1] - y) <= tolerance)
				best = Math.min(best, p[2]);
		if (property.GetRepresentation() != 0)
			for (int[] poly : data.polys) {
				for (int i = 0; i < poly.length; i++) {
					double[] a = d[poly[i]], b = d[poly[(i + 1) % poly.length]];
					if (Line2D.ptSegDist(a[0], a[1], b[0], b[1], x, y) <= tolerance) {
						double l2 = (b[0] - a[0]) * (b[0] - a[0]) + (b[1] - a[1]) * (b[1] - a[1]);
						double t = l2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a[0]) * (b[0] - a[0]) + (y - a[1]) * (b[1] - a[1])) / l2));
						best = Math.min(best, a[2] + t * (b[2] - a[2]));
					}
				}
				double[] n = vtkCamera.cross(vtkCamera.sub(d[poly[1]], d[poly[0]]), vtkCamera.sub(d[poly[2]], d[poly[0]]));
				if (property.GetRepresentation() == 2 && Math.abs(n[2]) > 1e-12 && outline(d, poly, height).contains(x, height - y))
					best = Math.min(best, d[poly[0]][2] - (n[0] * (x - d[poly[0]][0]) + n[1] * (y - d[poly[0]][1])) / n[2]);
			}
		return best == Double.MAX_VALUE ? null : new double[] { x, y, best };
	}
}
