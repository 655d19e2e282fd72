/*
 * Drives a VTK panel in an undecorated 400×300 frame. The panel holds a cube from 0 to 10 on each
 * axis against a blue background, framed by resetCamera and set to the top view. The tests cover
 * predefined camera views, world, display and UV conversions, picking, and screenshots saved to a
 * file or copied to the clipboard. setUp skips every test when no display is available, each test
 * runs its VTK calls on the event dispatch thread, and tearDown disposes the frame.
 */
package fr.pelnenia.v3d.basevtk.panel;

import static org.junit.Assert.*;

import fr.pelnenia.math.geom2d.Point2DImm;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.data.camera.CameraModel;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;
import javax.swing.*;

import org.junit.*;

import vtk.*;

public class V3DPanelVTKTest {
	private JFrame frame;
	private V3DPanelVTK panel;
	private vtkActor box;

	@Before
	public void setUp() throws Exception {
		// Assume marks the test as skipped rather than failed in a headless environment.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(() -> {
			panel = new V3DPanelVTK();
			frame = new JFrame();
			frame.setUndecorated(true);
			frame.add(panel);
			frame.setSize(400, 300);
			frame.setVisible(true);
			vtkCubeSource cube = new vtkCubeSource();
			cube.SetBounds(0, 10, 0, 10, 0, 10);
			cube.Update();
			vtkPolyDataMapper mapper = new vtkPolyDataMapper();
			mapper.SetInputData(cube.GetOutput());
			box = new vtkActor();
			box.SetMapper(mapper);
			panel.addProp(box);
			panel.setVTKBackground(new Color(0, 0, 255));
			panel.resetCamera();
			panel.setCamToPredefinedView(V3DEnumOrientationVue.VUE_DESSUS);
		});
	}

	@After
	public void tearDown() throws Exception {
		if (frame != null)
			SwingUtilities.invokeAndWait(frame::dispose);
	}

	/**
	 * Compares all three components with a 1e-9 tolerance, so the expected values must be
	 * unit-vector components.
	 */
	private static void assertDirection(double x, double y, double z, Direction3D d) {
		assertArrayEquals(new double[] { x, y, z }, new double[] { d.getX(), d.getY(), d.getZ() }, 1e-9);
	}

	private CameraModel camera() {
		return panel.getRendererModelNode().getValue().getCamera();
	}

	/** Direction from the camera to its focal point. */
	private Direction3D viewPlane() {
		return new Direction3D(new Vecteur3D(camera().getPosition(), camera().getFocalPoint()));
	}

	@Test
	public void predefinedViewsKeepFocalAndDistance() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// In the top view the camera looks along +Z with view-up along -Y.
			assertDirection(0, 0, 1, viewPlane());
			assertDirection(0, -1, 0, camera().getViewUp());
			panel.setCamToPredefinedView(V3DEnumOrientationVue.VUE_ISO);
			// The iso direction is (-1, -1, 1) normalised, each component about 0.577.
			double s = 1 / Math.sqrt(3);
			assertDirection(-s, -s, s, viewPlane());
			panel.setCamToPredefinedView(V3DEnumOrientationVue.Z_VERTICAL);
			assertDirection(0, 0, -1, camera().getViewUp());
			// With view-up along -Z the line of sight is horizontal, so its Z component is 0.
			assertEquals(0, viewPlane().getZ(), 1e-9);
			// Changing the predefined view leaves the focal point at the cube centre (5, 5, 5)
			// that resetCamera chose.
			assertEquals(new Point3D(5, 5, 5), new Point3D(camera().getFocalPoint().toArray()));
		});
	}

	@Test
	public void worldDisplayAndUVConversions() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Point3D center = panel.computeWorldToDisplay(new Point3D(5, 5, 5));
			// The cube centre projects to the middle of the 400×300 window, (200, 150).
			assertEquals(200, center.getX(), 1e-9);
			assertEquals(150, center.getY(), 1e-9);
			Point3D p = new Point3D(1, 2, 3);
			// A world-to-display-to-world round trip must return the same point within 1e-9.
			Point3D back = panel.computeDisplayToWorld(panel.computeWorldToDisplay(p));
			assertEquals(0, Point3D.distance(p, back), 1e-9);
			// vue de dessus : u suit X, v suit -Y, en unites du monde depuis l'origine
			Point2DImm uv = panel.computeWorldToUV(new Point3D(3, 4, 7));
			assertEquals(3, uv.getX(), 1e-9);
			assertEquals(-4, uv.getY(), 1e-9);
			// A null point gives null rather than throwing.
			assertNull(panel.computeWorldToUV(null));
		});
	}

	@Test
	public void pickReturnsNearestFacePointAndDistance() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ISourcePickingVTK source = () -> box;
			// The hit on the Z=0 face lies 5 units nearer the camera than the centre along the
			// line of sight, so the expected distance is this value minus 5.
			double cameraToFocal = Point3D.distance(panel.getRendererModelNode().getValue().getCamera().getPosition(), new Point3D(5, 5, 5));
			ResultatPickingVTK<ISourcePickingVTK> hit = panel.pick(source, 200, 150);
			assertEquals(0, Point3D.distance(new Point3D(5, 5, 0), hit.getPoint()), 1e-6);
			assertEquals(cameraToFocal - 5, hit.getDistanceCamera(), 1e-6);
			// A pixel whose ray misses the actor gives null.
			assertNull(panel.pick(source, 5, 5));
			// A hidden actor cannot be picked.
			box.SetVisibility(0);
			assertNull(panel.pick(source, 200, 150));
			// With the list form and a source whose prop is null, an entry is still returned, and
			// its point lies on the line through the window centre, at X and Y of 5.
			ResultatPickingVTK<ISourcePickingVTK> click = panel.pick(Collections.singletonList((ISourcePickingVTK) () -> null), 200, 150).get(0);
			assertEquals(5, click.getPoint().getX(), 1e-9);
			assertEquals(5, click.getPoint().getY(), 1e-9);
		});
	}

	private File save(File dir, String name) throws Exception {
		// saveImageToFile opens a modal file dialog that would block invokeAndWait. This timer
		// fires on the event thread every 100 ms while the dialog pumps events, finds the showing
		// dialog, picks the file, approves it and then stops itself.
		Timer timer = new Timer(100, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JFileChooser chooser = findChooser(((JDialog) w).getContentPane());
					chooser.setSelectedFile(new File(dir, name));
					chooser.approveSelection();
					((Timer) e.getSource()).stop();
				}
		});
		timer.start();
		// A one-element array carries the result out of the lambda.
		File[] result = new File[1];
		SwingUtilities.invokeAndWait(() -> result[0] = panel.saveImageToFile(dir));
		return result[0];
	}

	/**
	 * Depth-first search through nested containers for the first JFileChooser, returning null if
	 * there is none. A matching subtree is searched twice: once to test and once to return.
	 */
	private static JFileChooser findChooser(Container c) {
		for (Component child : c.getComponents())
			if (child instanceof JFileChooser)
				return (JFileChooser) child;
			else if (child instanceof Container && findChooser((Container) child) != null)
				return findChooser((Container) child);
		return null;
	}

	@Test
	public void screenshotToFileHoldsTheScene() throws Exception {
		File dir = new File("target/shots");
		dir.mkdirs();
		File png = save(dir, "scene.png");
		BufferedImage image = ImageIO.read(png);
		assertEquals(400, image.getWidth());
		// The pixel at (2, 2) is background blue, while the centre pixel shows the cube.
		assertEquals(0x0000ff, image.getRGB(2, 2) & 0xffffff);
		assertNotEquals(0x0000ff, image.getRGB(200, 150) & 0xffffff);
		// sans suffixe connu : JPEG, ".jpg" ajoute
		File jpg = save(dir, "scene.dat");
		assertEquals("scene.dat.jpg", jpg.getName());
		// The saved image keeps the panel height of 300.
		assertEquals(300, ImageIO.read(jpg).getHeight());
	}

	@Test
	public void screenshotToClipboard() throws Exception {
		SwingUtilities.invokeAndWait(panel::copyImageToClipboard);
		// Reads the image back through the system clipboard's image flavor.
		BufferedImage image = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		assertEquals(Arrays.asList(400, 300), Arrays.asList(image.getWidth(), image.getHeight()));
		// The pixel at (2, 297), near the bottom-left corner, is background, while the centre
		// shows the cube.
		assertEquals(0x0000ff, image.getRGB(2, 297) & 0xffffff);
		assertNotEquals(0x0000ff, image.getRGB(200, 150) & 0xffffff);
	}
}
