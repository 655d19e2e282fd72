// Stands in for VTK's vtkCanvas/vtkPanel: an AWT canvas holding a render window and its renderer, painting the
// stand-in renderer's image; left drag rotates the camera, right drag or the wheel zooms, middle drag pans.
package vtk;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;

public class vtkCanvas extends Canvas {
	private static final long serialVersionUID = 1L;

	private final vtkRenderWindow rw;
	private final vtkRenderer ren;
	private final Interactor interactor = new Interactor();
	private boolean windowset;

	public vtkCanvas() {
		this(new vtkRenderWindow(), new vtkRenderer());
		rw.AddRenderer(ren);
	}

	/** A new canvas on the render window, renderer and listeners of an old one. */
	protected vtkCanvas(vtkCanvas old) {
		this(old.rw, old.ren);
		for (MouseListener l : old.getMouseListeners())
			if (l != old.interactor)
				addMouseListener(l);
		for (MouseMotionListener l : old.getMouseMotionListeners())
			if (l != old.interactor)
				addMouseMotionListener(l);
		for (MouseWheelListener l : old.getMouseWheelListeners())
			if (l != old.interactor)
				addMouseWheelListener(l);
		for (KeyListener l : old.getKeyListeners())
			addKeyListener(l);
	}

	private vtkCanvas(vtkRenderWindow rw, vtkRenderer ren) {
		this.rw = rw;
		this.ren = ren;
		ren.GetActiveCamera().AddObserver("ModifiedEvent", this, "repaint");
		addMouseListener(interactor);
		addMouseMotionListener(interactor);
		addMouseWheelListener(interactor);
	}

	public vtkRenderer GetRenderer() {
		return ren;
	}

	public vtkRenderWindow GetRenderWindow() {
		return rw;
	}

	public boolean isWindowSet() {
		return windowset;
	}

	/** Moves the head light to the camera (a little above and to the right of it, so faces facing alike differ). */
	public void UpdateLight() {
		vtkCamera cam = ren.GetActiveCamera();
		double[] dop = cam.GetDirectionOfProjection(), up = cam.orthogonalUp(), right = vtkCamera.cross(dop, up);
		// VTK's vtkPanel places its light at the camera position and focal point; here only a
		// light direction is set, offset from the view direction.
		ren.lightDirection = vtkCamera.normalize(new double[] { dop[0] - 0.5 * up[0] - 0.3 * right[0], dop[1] - 0.5 * up[1] - 0.3 * right[1],
				dop[2] - 0.5 * up[2] - 0.3 * right[2] });
	}

	public void Render() {
		Graphics g = getGraphics();
		if (g != null)
			try {
				paintImage(g);
			} finally {
				g.dispose();
			}
	}

	private void paintImage(Graphics g) {
		g.drawImage(rw.renderImage(), 0, 0, null);
	}

	@Override
	public void paint(Graphics g) {
		paintImage(g);
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		rw.SetSize(width, height);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		windowset = true;
	}

	@Override
	public void removeNotify() {
		windowset = false;
		super.removeNotify();
	}

	private class Interactor extends MouseAdapter {
		private int lastX, lastY;

		@Override
		public void mousePressed(MouseEvent e) {
			lastX = e.getX();
			lastY = e.getY();
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			vtkCamera cam = ren.GetActiveCamera();
			int dx = e.getX() - lastX, dy = e.getY() - lastY;
			lastX = e.getX();
			lastY = e.getY();
			if (SwingUtilities.isLeftMouseButton(e)) {
				cam.Azimuth(-dx * 0.5);
				cam.Elevation(dy * 0.5);
				cam.OrthogonalizeViewUp();
			} else if (SwingUtilities.isRightMouseButton(e)) {
				cam.SetParallelScale(cam.GetParallelScale() * Math.pow(1.01, dy));
			} else if (getHeight() > 0) {
				double[] f = ren.displayToWorld(new double[] { getWidth() / 2.0 - dx, getHeight() / 2.0 + dy, 0.5 });
				double[] move = vtkCamera.sub(f, ren.displayToWorld(new double[] { getWidth() / 2.0, getHeight() / 2.0, 0.5 }));
				double[] p = cam.GetPosition(), fp = cam.GetFocalPoint();
				cam.SetFocalPoint(fp[0] + move[0], fp[1] + move[1], fp[2] + move[2]);
				cam.SetPosition(p[0] + move[0], p[1] + move[1], p[2] + move[2]);
			}
			ren.ResetCameraClippingRange();
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			vtkCamera cam = ren.GetActiveCamera();
			cam.SetParallelScale(cam.GetParallelScale() * Math.pow(1.1, e.getWheelRotation()));
		}
	}
}
