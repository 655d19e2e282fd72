/*
 * Tests CvView's layers, event routing, menus and groups using Box, a graphic object that fills a
 * vertical strip of user space and records the mouse events it receives. Graphics are painted
 * below service graphics. Mouse events go to services first and then to graphics, topmost first,
 * until one object takes the event. An object that starts grabbing receives later events alone
 * until it stops. The helpers paint the view into an image and dispatch synthetic button-1 events
 * directly to the component. All tests except the menu one run inside the EDT.
 */
package fr.pelnenia.civavisu.core.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.GrObjContainer;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.math.IntDimension;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Runs under Xvfb (CvView builds a drag gesture recognizer). */
public class CvViewTest {

	/** Fills the user rectangle x0..x1 (full height) in its colour or the graphics' one; takes or grabs presses when told. */
	static class Box extends GrObj {
		/**
		 * Strip bounds in user X; the strip's user Y always runs from 0 to 5.
		 */
		final double x0, x1;
		final Color color;
		/**
		 * takes makes the press and drag handlers report the event as consumed; grabs makes a
		 * press start grabbing.
		 */
		boolean takes, grabs;
		/**
		 * Null gives no menu actions; otherwise the box returns its single action with this
		 * opacity.
		 */
		Boolean opaque;
		final IMenuAction act = () -> new JMenuItem("x");
		final List<String> events = new ArrayList<String>();

		Box(double x0, double x1, Color color) {
			this.x0 = x0;
			this.x1 = x1;
			this.color = color;
		}

		@Override
		public void draw(Graphics2D g, CoordContext c) {
			// With a null colour the box keeps whatever colour the view set, so the paint test
			// sees the service layer's colour.
			g.setColor(color != null ? color : g.getColor());
			g.fill(c.getUser2DrawTransform().createTransformedShape(new Rectangle2D.Double(x0, 0, x1 - x0, 5)));
		}

		@Override
		public boolean mousePressed(MouseEvent e, CoordContext c) {
			events.add("pressed");
			// startGrabEvents is called only when grabs is set; a press consumed this way stops
			// the event as takes would.
			return (grabs && startGrabEvents()) || takes;
		}

		@Override
		public boolean mouseDragged(MouseEvent e, CoordContext c) {
			events.add("dragged");
			return takes;
		}

		@Override
		public String[] getMenuKeys() {
			return new String[] { "view" };
		}

		@Override
		public MenuActionsStatus getMenuActions(String key, MouseEvent e) {
			return opaque == null ? null : new MenuActionsStatus(new IMenuAction[] { act }, opaque);
		}
	}

	static BufferedImage paint(CvView view) {
		// An ARGB image starts fully transparent, so an unpainted pixel reads as 0.
		BufferedImage im = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_ARGB);
		view.paint(im.createGraphics());
		return im;
	}

	static void send(CvView view, int id, int x, int y) {
		// The event has click count 1, no modifiers and button 1. dispatchEvent processes it
		// synchronously in the component, without going through the event queue.
		view.dispatchEvent(new MouseEvent(view, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Graphics first, services over them in cyan; the capture draws both; a direct rotation turns user X upwards. */
	@Test
	public void drawsLayersCapturesAndRotates() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CvView view = new CvView(null);
			view.setSize(100, 50);
			// User X 0..10 spans 100 pixels, so the red box 0..5 covers pixels 0 to 50 and the
			// service box 4..6 covers 40 to 60. Pixel 10 is therefore red, pixel 50 shows the
			// service colour, and pixel 90 is empty.
			view.setUserCoord(0, 10, 0, 5);
			view.addGraphic(new Box(0, 5, Color.RED));
			view.addServiceGraphic(new Box(4, 6, null));
			BufferedImage im = paint(view);
			assertEquals(Color.RED.getRGB(), im.getRGB(10, 25));
			assertEquals(new Color(0, 187, 226).getRGB(), im.getRGB(50, 25));
			assertEquals(0, im.getRGB(90, 25));

			im = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
			// The 20 by 10 capture scales the same user space: pixel 2 is in the red box, pixel 10
			// in the service strip, and pixel 15 past both.
			view.getCapture(view.getCoordContext(new IntDimension(20, 10))).draw(im.createGraphics());
			assertEquals(Color.RED.getRGB(), im.getRGB(2, 5));
			assertTrue(im.getRGB(10, 5) != 0 && im.getRGB(15, 5) == 0);

			// After the rotation, user X runs up the 50-pixel height, so the red box 0..5 fills
			// the lower half: row 45 is red and row 5 is empty.
			view.directRotate();
			im = paint(view);
			assertEquals(Color.RED.getRGB(), im.getRGB(30, 45));
			assertEquals(0, im.getRGB(30, 5));
		});
	}

	/** Services before graphics, topmost first, first taker stops the event; a grabbing object gets everything. */
	@Test
	public void routesEventsToTopmostTakerAndGrabber() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CvView view = new CvView(null);
			view.setSize(100, 50);
			// All three boxes cover the pressed point, so only their order decides which one
			// receives the event.
			Box low = new Box(0, 1, null), high = new Box(0, 1, null), service = new Box(0, 1, null);
			view.addGraphic(low);
			view.addGraphic(high);
			view.addServiceGraphic(service);
			high.takes = true;
			send(view, MouseEvent.MOUSE_PRESSED, 5, 5);
			// The service box sees the press first, then high, which sits above low; high takes
			// it, so low never sees it.
			assertEquals("[pressed][pressed][]", "" + service.events + high.events + low.events);

			high.takes = false;
			low.grabs = true;
			// Service and high no longer take events, so the press reaches low, which starts
			// grabbing.
			send(view, MouseEvent.MOUSE_PRESSED, 5, 5);
			assertEquals("[pressed]", low.events.toString());
			service.takes = high.takes = true;
			// Service and high now take events, yet the drag goes only to the grabbing low box.
			send(view, MouseEvent.MOUSE_DRAGGED, 6, 6);
			assertEquals("[pressed, dragged][pressed, pressed]", "" + low.events + service.events);
			assertTrue(low.stopGrabEvents());
			// With grabbing stopped, routing resumes: service takes the drag first, so high gets
			// nothing new.
			send(view, MouseEvent.MOUSE_DRAGGED, 7, 7);
			assertEquals("[pressed, pressed, dragged][pressed, pressed]", "" + service.events + high.events);
		});
	}

	/** The menus merge from the top object down to the first opaque one. */
	@Test
	public void opaqueMenuHidesLowerObjects() {
		// The container is used on its own, outside the EDT and without a view.
		GrObjContainer c = new GrObjContainer();
		Box bottom = new Box(0, 1, null), middle = new Box(0, 1, null), top = new Box(0, 1, null);
		bottom.opaque = top.opaque = false;
		middle.opaque = true;
		c.addGraphic(bottom);
		c.addGraphic(middle);
		c.addGraphic(top);
		GrObj.MenuActionsStatus s = c.getMenuActions("view", null);
		assertTrue(s.opaque);
		// Top comes first; middle is opaque and stops the merge, so bottom's action is left out.
		assertArrayEquals(new IMenuAction[] { top.act, middle.act }, s.actions);
		c.removeGraphic(middle);
		assertFalse(c.getMenuActions("view", null).opaque);
		// Without middle, top and bottom both contribute and neither is opaque.
		assertEquals(2, c.getMenuActions("view", null).actions.length);
	}

	/** A current object filter lets through the objects added directly to the graphics or the services. */
	@Test
	public void currentGrObjsReachDirectChildren() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CvView view = new CvView(null);
			view.setSize(100, 50);
			Box graphic = new Box(0, 1, null), service = new Box(0, 1, null);
			view.addGraphic(graphic);
			view.addServiceGraphic(service);
			view.setCurrentGrObjs(Arrays.asList(graphic, service));
			send(view, MouseEvent.MOUSE_PRESSED, 5, 5);
			assertEquals("[pressed][pressed]", "" + service.events + graphic.events);
		});
	}

	/** Added at an index with a group, an object takes the container's place in the group: topmost first. */
	@Test
	public void groupKeepsContainerOrderAtIndex() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CvView view = new CvView(null);
			view.setSize(100, 50);
			Box other = new Box(0, 1, null), top = new Box(0, 1, null), under = new Box(0, 1, null), service = new Box(0, 1, null);
			view.addGraphic(other);
			view.addGraphic(1, top, CvViewGroup.CURSOR_GROUP);
			view.addGraphic(1, under, CvViewGroup.CURSOR_GROUP);
			view.addServiceGraphic(1, service, CvViewGroup.CURSOR_GROUP);
			view.setCurrentGroup(CvViewGroup.CURSOR_GROUP);
			top.takes = under.takes = true;
			send(view, MouseEvent.MOUSE_PRESSED, 5, 5);
			// Only group members get the press. Service comes first, then top, which stayed above
			// under when under was inserted at the same index 1; top takes the event. Other is
			// outside the group.
			assertEquals("[pressed][pressed][][]", "" + service.events + top.events + under.events + other.events);
		});
	}

	/** A graphic or service removed from the view leaves its group: the current group no longer sends it events. */
	@Test
	public void removedObjectLeavesGroup() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CvView view = new CvView(null);
			view.setSize(100, 50);
			Box graphic = new Box(0, 1, null), service = new Box(0, 1, null);
			view.addGraphic(graphic, CvViewGroup.ROI_GROUP);
			view.addServiceGraphic(service, CvViewGroup.ROI_GROUP);
			view.setCurrentGroup(CvViewGroup.ROI_GROUP);
			view.removeGraphic(graphic);
			view.removeServiceGraphic(service);
			send(view, MouseEvent.MOUSE_PRESSED, 5, 5);
			assertEquals("[][]", "" + service.events + graphic.events);
		});
	}
}
