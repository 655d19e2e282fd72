/*
 * Exercises a 2D multi-view control shown in a real 600×400 frame, driving it with synthetic mouse
 * events sent to its view. The tests cover rubber-band zoom, scroll bars, ranges, rotation,
 * mirroring, snapshots, ROI display, selection, creation and deletion, a read-only labelled
 * rectangle, and releasing resources. Ctl is a minimal concrete control. Before each test, show
 * builds and displays it with user bounds 0..100 × 0..50, and close disposes it afterwards. Every
 * step runs on the event dispatch thread through edt, and dev turns user coordinates into device
 * pixels for the events.
 */
package fr.pelnenia.visudck.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.civa.dn.rect.Rect;
import fr.pelnenia.civa.dn.rect.IRORectValueNode;
import fr.pelnenia.civavisu.core.graph.IGr2dObjInfo;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.core.graph.ctbl.TestRampColorMapNode;
import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.civavisu.core.ui.CvView;
import fr.pelnenia.civavisu.mt.common.graph.roi.RORoiGrObj;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.visudck.core.graph.roi.IRoiGrObjManager;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.RoiListNode;
import fr.pelnenia.visudck.core.graph.roi.RoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.RoiShape;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.IRoiCreationAuthorizor;
import fr.pelnenia.visudck.core.services.RoiCreationService;
import fr.pelnenia.visudck.core.ui.serv.ITransformationService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.RampColorState;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.ARampColorService;
import fr.pelnenia.visudck.core.ui.serv.runnable.transformation.DirectRotateService;
import fr.pelnenia.visudck.core.ui.visitors.IViewVisitor;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs under Xvfb: the control is shown in a frame and driven by mouse events sent to its view. */
public class ACvMultiViewControl2DTest {

	/**
	 * The colour map spans 0 to 100 with its ramp from 10 to 90. The control acts as its own ROI
	 * creation authorizor, so its authorized types decide what may be drawn.
	 */
	static class Ctl extends ACvMultiViewControl2D<IViewVisitor, IRoiNodeAccessor<? extends IRoiInstance>, IGr2dObjInfo> {
		Ctl() {
			super(new TestRampColorMapNode(new Interval(0, 100), new Interval(10, 90), IRampColorMap.RampShape.LINEAR), null, null);
		}

		@Override
		public int internalGetAuthorizedRoiTypes() {
			// The ids are combined with bitwise OR as flags. A circle is not among them, which is
			// why its creation is refused later.
			return ERoi.RECTANGLE.id | ERoi.POLYGON.id;
		}

		@Override
		public IRoiCreationAuthorizor getRoiAuthorizor() {
			return this;
		}
	}

	/** Node of a rectangle; its corner nodes follow its value. */
	static class RectValueNode extends ValueNode<Rect> implements IRORectValueNode {
		private final ValueNode<Point2d> point1Node = new ValueNode<Point2d>();
		private final ValueNode<Point2d> point2Node = new ValueNode<Point2d>();

		RectValueNode(Rect rect) {
			// Field initializers run before this constructor body, so the corner nodes already
			// exist when the override fills them.
			changeCurrentValue(rect);
		}

		@Override
		protected void changeCurrentValue(Rect rect) {
			// A null rectangle clears both corners.
			point1Node.setValue(rect == null ? null : rect.getPoint1());
			point2Node.setValue(rect == null ? null : rect.getPoint2());
			super.changeCurrentValue(rect);
		}

		@Override
		public IROValueNode<Point2d> getPoint1Node() {
			return point1Node;
		}

		@Override
		public IROValueNode<Point2d> getPoint2Node() {
			return point2Node;
		}
	}

	/** Unit showing millimetres as hundredths of metre. */
	static class Cm extends ValueNode<IUnit> implements IUnitNode<IUnit>, IUnit {
		Cm() {
			// The node's value is the node itself, so one object serves as both the unit node and
			// the unit.
			setValue(this);
		}

		public String getName() {
			return "cm";
		}

		public double getDisplayed(double raw) {
			// For example, a raw 60 displays as 6, the text the label test measures.
			return raw / 10;
		}

		public double getRaw(double displayed) {
			return displayed * 10;
		}
	}

	Ctl ctl;
	CvView view;
	JFrame frame;

	interface Body {
		void run() throws Exception;
	}

	/**
	 * Checked exceptions thrown by the body are captured and rethrown on the calling thread.
	 * Assertion errors are not Exceptions, so they escape the runnable, and invokeAndWait reports
	 * them as an InvocationTargetException; either way the test fails.
	 */
	static void edt(Body body) throws Exception {
		final Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				body.run();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
	}

	@Before
	public void show() throws Exception {
		edt(() -> {
			ctl = new Ctl();
			ctl.configUI();
			ctl.postConfigUI();
			frame = new JFrame();
			frame.add(ctl);
			frame.setSize(600, 400);
			frame.setVisible(true);
			frame.validate();
			view = (CvView) ctl.getView().getView();
			// This sets the 100×50 data area that the area assertions compare with.
			ctl.setExternalUserBounds(new RectangularArea(0, 0, 100, 50));
		});
	}

	@After
	public void close() throws Exception {
		edt(() -> {
			frame.dispose();
			ctl.releaseResources();
		});
	}

	Point2d dev(double x, double y) {
		// Uses the view's current user-to-device transform, so the result differs after each zoom,
		// rotation or mirror and must be computed after them.
		return new Point2d(x, y).getTransformed(view.getCoordContext().getUser2DevTransform());
	}

	void send(int id, Point2d p, int clicks) {
		// Drag events carry the button-1-down modifier and no button, while press, release and
		// click events report BUTTON1. Coordinates are truncated to int.
		view.dispatchEvent(new MouseEvent(view, id, 0, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, (int) p.getX(), (int) p.getY(), clicks, false,
				id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? 0 : MouseEvent.BUTTON1));
	}

	void drag(Point2d from, Point2d to) {
		send(MouseEvent.MOUSE_PRESSED, from, 1);
		// One intermediate drag at the midpoint gives the view some motion before the final
		// position.
		send(MouseEvent.MOUSE_DRAGGED, new Point2d((from.getX() + to.getX()) / 2, (from.getY() + to.getY()) / 2), 1);
		send(MouseEvent.MOUSE_DRAGGED, to, 1);
		send(MouseEvent.MOUSE_RELEASED, to, 1);
	}

	static void assertArea(double x0, double y0, double x1, double y1, RectangularArea a) {
		// Each edge may be off by less than one user unit to absorb truncation to whole pixels;
		// the failure message is the area's text.
		assertTrue(a.toString(), Math.abs(a.getXmin() - x0) < 1 && Math.abs(a.getYmin() - y0) < 1 && Math.abs(a.getXmax() - x1) < 1 && Math.abs(a.getYmax() - y1) < 1);
	}

	Component pane(int index) {
		// Validating first keeps the sizes and visibility of the children current. The tests treat
		// children 0 and 4 as scroll bars.
		final Container pane = (Container) ctl.getView().getComponent(0);
		pane.validate();
		return pane.getComponent(index);
	}

	int rgb(int x, int y) {
		// Paints the view into an off-screen RGB image and returns one pixel with alpha masked
		// off.
		final BufferedImage im = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		view.paint(im.getGraphics());
		return im.getRGB(x, y) & 0xffffff;
	}

	/** Rubber band zoom and its undo, scroll bars, ranges, reset, rotation and mirror, snapshot, colour bar. */
	@Test
	public void zoomsScrollsTransformsAndSnapshots() throws Exception {
		edt(() -> {
			// a rubber band out of the data, or an empty area, changes nothing
			drag(dev(-10, -8), dev(-2, -1));
			ctl.setExternalUserBounds(new RectangularArea(5, 5, 5, 40));
			assertArea(0, 0, 100, 50, view.getCoordContext().getUserBounds());
			drag(dev(20, 10), dev(60, 30));
			final CvMultiView mv = ctl.getView();
			assertArea(20, 10, 60, 30, view.getCoordContext().getUserBounds());
			// Zooming in shows the two scroll bars.
			assertTrue(pane(0).isVisible() && pane(4).isVisible());
			final BufferedImage snap = ctl.getBufferedImage();
			// The snapshot leaves out the vertical bar's width and the horizontal bar's height.
			assertEquals(mv.getWidth() - pane(0).getWidth(), snap.getWidth());
			assertEquals(mv.getHeight() - pane(4).getHeight(), snap.getHeight());
			// A double click restores the full bounds and hides both bars.
			send(MouseEvent.MOUSE_CLICKED, dev(30, 20), 2);
			assertArea(0, 0, 100, 50, view.getCoordContext().getUserBounds());
			assertFalse(pane(0).isVisible() || pane(4).isVisible());
			mv.setXRange(10, 90);
			mv.setYRange(5, 45);
			assertArea(10, 5, 90, 45, ctl.getView().getExternalUserBounds());
			ctl.setZoomedUserBounds(new RectangularArea(20, 10, 30, 20));
			// resetZoom returns to the ranges set through setXRange and setYRange, 10..90 × 5..45,
			// not to the original 100×50.
			ctl.resetZoom();
			assertArea(10, 5, 90, 45, view.getCoordContext().getUserBounds());

			ctl.getServiceContributor().getServiceComponent(DirectRotateService.class).run();
			AffineTransform local = view.getCoordContext().getLocalTransform();
			// The rotation shows up as nonzero shear terms in the local transform.
			assertTrue(local.getShearX() != 0 && local.getShearY() != 0);
			ctl.getServiceProvider().getServiceComponent(ITransformationService.class).xMirror();
			assertNotEquals(local, view.getCoordContext().getLocalTransform());
			// the horizontal scroll bar follows the Y axis once rotated
			ctl.setZoomedUserBounds(new RectangularArea(10, 5, 90, 25));
			// Here the zoom covers Y from 5 to 25, half of the 40-unit Y range, and the horizontal
			// bar's extent reads 500.
			assertEquals(500, ((JScrollBarEx) pane(4)).getModel().getExtent());

			ctl.getServiceProvider().getServiceComponent(ARampColorService.class).setState(RampColorState.VISIBLE);
			ctl.validate();
			assertTrue(ctl.getRampColorPanel().getWidth() > 0);
			// With the colour bar visible, the snapshot spans the whole control width minus the
			// vertical bar, so the colour bar is included.
			assertEquals(ctl.getWidth() - pane(0).getWidth(), ctl.getBufferedImage().getWidth());
		});
	}

	/** ROIs of a list are shown and selected from the list and from the view; the ROIs at a point are found. */
	@Test
	public void showsAndSelectsRoisOfLists() throws Exception {
		edt(() -> {
			final RoiListNode list = new RoiListNode();
			final RoiNodeAccessor<RoiShape> rect = new RoiNodeAccessor<>(new RoiShape(ERoi.RECTANGLE, new Point2d(10, 10), new Point2d(30, 25)), list, "r");
			final RoiNodeAccessor<RoiShape> poly = new RoiNodeAccessor<>(new RoiShape(ERoi.POLYGON, new Point2d(40, 30), new Point2d(60, 45), new Point2d(35, 45)), list, "p");
			list.add(rect);
			list.add(poly);
			final IRoiGrObjManager mgr = ctl.getRoiGrObjManager();
			mgr.addListRoiNode(list);
			rect.getSelectedNode().setValue(true);
			assertEquals(Collections.singletonList(rect), mgr.getSelectedRoiNodeListNode().getValue());
			// This is the colour inside the triangle before it is selected.
			final int unselected = rgb((int) dev(45, 40).getX(), (int) dev(45, 40).getY());

			// The move comes first so the view knows what lies under the cursor. The press and
			// release then select the triangle and deselect the rectangle, keeping a single
			// selection.
			send(MouseEvent.MOUSE_MOVED, dev(45, 40), 0);
			send(MouseEvent.MOUSE_PRESSED, dev(45, 40), 1);
			send(MouseEvent.MOUSE_RELEASED, dev(45, 40), 1);
			assertTrue(poly.getSelectedNode().getValue());
			assertFalse(rect.getSelectedNode().getValue());
			assertEquals(Collections.singletonList(poly), mgr.getSelectedRoiNodeListNode().getValue());
			assertNotEquals(unselected, rgb((int) dev(45, 40).getX(), (int) dev(45, 40).getY()));
			// the ROI selected in the view is moved by dragging it
			drag(dev(45, 40), dev(55, 40));
			// The 10-unit drag moves vertex 1 from X 60 to 70.
			assertEquals(70, poly.getRoiInstanceNode().getValue().getPoints().getPoint(1).getX(), 1);

			assertEquals(Collections.singletonList(rect), ctl.getRoiLocalisationAccessor().getRoiContextsAt(new Point2d(20, 15)));
			// This point lies inside the triangle after its 10-unit shift.
			assertEquals(Collections.singletonList(poly), ctl.getRoiLocalisationAccessor().getRoiContextsAt(new Point2d(45 + 10, 42)));
			assertTrue(ctl.getRoiLocalisationAccessor().getRoiContextsAt(new Point2d(80, 5)).isEmpty());
			list.deleteRoi(rect);
			// Deleting a ROI from its list removes it from point lookups.
			assertTrue(ctl.getRoiLocalisationAccessor().getRoiContextsAt(new Point2d(20, 15)).isEmpty());
		});
	}

	/** A rectangle is drawn with the mouse and joins the list of drawn ROIs; a circle is refused with the forbidden image. */
	@Test
	public void createsRoisAndRefusesForbiddenTypes() throws Exception {
		// Shares the service between edt blocks. Each block is a separate invokeAndWait, queued
		// behind whatever the previous block posted to the event thread, so that work has run
		// before the checks.
		final RoiCreationService[] service = new RoiCreationService[1];
		edt(() -> {
			service[0] = ctl.getServiceProvider().getServiceComponent(RoiCreationService.class);
			service[0].startRoiCreation(ERoi.RECTANGLE);
			drag(dev(20, 10), dev(60, 30));
		});
		edt(() -> {
			final RoiListNode created = service[0].getCreatedRoiListNode();
			assertEquals(1, created.getValue().size());
			final IRoiInstance roi = created.getValue().get(0).getRoiInstanceNode().getValue();
			assertEquals(ERoi.RECTANGLE, roi.getRoiType());
			assertEquals(60, roi.getPoints().getPoint(1).getX(), 1);
			assertEquals(created.getValue(), ctl.getRoiLocalisationAccessor().getRoiContextsAt(new Point2d(40, 20)));
			// Finishing a drawing ends creation mode and selects the new ROI.
			assertFalse(ctl.getRoiGrObjManager().isRoiServiceStarted());
			assertEquals(created.getValue(), ctl.getRoiGrObjManager().getSelectedRoiNodeListNode().getValue());

			// choosing another type drops the ROI whose drawing has not begun
			service[0].startRoiCreation(ERoi.RECTANGLE);
			service[0].startRoiCreation(ERoi.POLYGON);
			// Three single clicks place the triangle's vertices.
			for (Point2d p : new Point2d[] {dev(70, 10), dev(90, 10), dev(80, 40)}) {
				send(MouseEvent.MOUSE_MOVED, p, 0);
				send(MouseEvent.MOUSE_PRESSED, p, 1);
				send(MouseEvent.MOUSE_RELEASED, p, 1);
			}
			// A press with a click count of 2 on the last vertex ends the polygon without adding a
			// fourth point.
			send(MouseEvent.MOUSE_PRESSED, dev(80, 40), 2);
		});
		edt(() -> {
			final RoiListNode created = service[0].getCreatedRoiListNode();
			assertEquals(2, created.getValue().size());
			assertEquals(3, created.getValue().get(1).getRoiInstanceNode().getValue().getPoints().getNbPoints());
			final Point2d centre = dev(50, 25);
			final int before = rgb((int) centre.getX(), (int) centre.getY());
			service[0].startRoiCreation(ERoi.CIRCLE);
			// Starting an unauthorized type paints the forbidden image, making the centre pixel
			// pure red.
			assertEquals(0xff0000, rgb((int) centre.getX(), (int) centre.getY()));
			drag(dev(70, 5), dev(90, 45));
			// While the refusal lasts, a drag neither draws nor zooms.
			assertArea(0, 0, 100, 50, view.getCoordContext().getUserBounds());
			// choosing an authorized type ends the refusal
			service[0].startRoiCreation(ERoi.RECTANGLE);
			assertEquals(before, rgb((int) centre.getX(), (int) centre.getY()));
		});
	}

	/** The read-only rectangle ROI fills its rectangle and labels its coordinates in the unit of its axes. */
	@Test
	public void drawsReadOnlyRectangleWithLabels() throws Exception {
		edt(() -> {
			// The rectangle runs from (60, 10) to (90, 30), with Cm units on both axes and a blue
			// fill.
			final RORoiGrObj roi = new RORoiGrObj(new RectValueNode(new Rect(new Point2d(60, 10), new Point2d(90, 30))), new ValueNode<>(true), new ValueNode<>(false), new Cm(), new Cm(),
					new ValueNode<>(false), new ValueNode<>(true), Color.BLUE);
			ctl.addGraphic(roi);
			assertEquals(0x0000ff, rgb((int) dev(75, 20).getX(), (int) dev(75, 20).getY()));
			final Rectangle2D[] labels = roi.getRectLabel();
			// "6" is the text for X 60 in Cm. Label 2 is that width plus the string margin on each
			// side.
			final int width = view.getFontMetrics(roi.getFontLabel()).stringWidth("6");
			assertEquals(width + 2 * roi.getMargeString(), labels[2].getWidth(), .5);
			// The corner in drawing coordinates: label 2 starts one label margin right of it and
			// label 0 one margin below it.
			final Point2d corner = new Point2d(60, 10).getTransformed(view.getCoordContext().getUser2DrawTransform());
			assertEquals(corner.getX() + roi.getMargeLabel(), labels[2].getX(), .5);
			assertEquals(corner.getY() + roi.getMargeLabel(), labels[0].getY(), .5);
		});
	}

	/** A selected ROI deleted from its list leaves the selection of the view. */
	@Test
	public void deletedSelectedRoiLeavesTheSelection() throws Exception {
		edt(() -> {
			final RoiListNode list = new RoiListNode();
			final RoiNodeAccessor<RoiShape> rect = new RoiNodeAccessor<>(new RoiShape(ERoi.RECTANGLE, new Point2d(10, 10), new Point2d(30, 25)), list, "r");
			list.add(rect);
			ctl.getRoiGrObjManager().addListRoiNode(list);
			rect.getSelectedNode().setValue(true);
			list.deleteRoi(rect);
			// Deleting the selected ROI empties the selection list.
			assertEquals(Collections.emptyList(), ctl.getRoiGrObjManager().getSelectedRoiNodeListNode().getValue());
		});
	}

	/** A released view no longer follows the background colour of the preferences. */
	@Test
	public void releasedViewNoLongerFollowsThePreferences() throws Exception {
		edt(() -> {
			final IValueNode<Color> background = GraphicTools.getInstance().getColorBackGroundNode();
			final Color previous = background.getValue();
			// A separate control is built and released at once, apart from the one shown by show.
			final Ctl released = new Ctl();
			released.configUI();
			released.postConfigUI();
			released.releaseResources();
			try {
				background.setValue(Color.MAGENTA);
				// The released control's colour panel no longer follows the shared preference. The
				// finally block restores the preference because GraphicTools is shared across
				// tests.
				assertNotEquals(Color.MAGENTA, released.getRampColorPanel().getBackground());
			} finally {
				background.setValue(previous);
			}
		});
	}
}
