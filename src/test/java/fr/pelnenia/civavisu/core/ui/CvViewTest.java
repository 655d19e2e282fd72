package fr.pelnenia.civavisu.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.GrObjContainer;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Runs under Xvfb (CvView builds a drag gesture recognizer). */
public class CvViewTest {

	/** Fills a user rectangle, in its colour or the graphics' one; takes (or grabs) the presses when told. */
	static class Box extends GrObj {
		final double x0, y0, x1, y1;
		final Color color;
		boolean takes, grabs;
		final List<String> events = new ArrayList<String>();

		Box(double x0, double y0, double x1, double y1, Color color) {
			this.x0 = x0;
			this.y0 = y0;
			this.x1 = x1;
			this.y1 = y1;
			this.color = color;
		}

		@Override
		public void draw(Graphics2D g, CoordContext c) {
			if (color != null) {
				g.setColor(color);
			}
			g.fill(c.getUser2DrawTransform().createTransformedShape(new Rectangle2D.Double(x0, y0, x1 - x0, y1 - y0)));
		}

		@Override
		public boolean mousePressed(MouseEvent e, CoordContext c) {
			events.add("pressed");
			return (grabs && startGrabEvents()) || takes;
		}

		@Override
		public boolean mouseDragged(MouseEvent e, CoordContext c) {
			events.add("dragged");
			return takes;
		}
	}

	static BufferedImage paint(CvView view) {
		BufferedImage im = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = im.createGraphics();
		view.paint(g);
		g.dispose();
		return im;
	}

	static void send(CvView view, int id, int x, int y) {
		view.dispatchEvent(new MouseEvent(view, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Graphics first, services over them in cyan; a direct rotation turns user X upwards. */
	@Test
	public void drawsLayersAndRotates() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CvView view = new CvView(null);
			view.setSize(100, 50);
			view.setUserCoord(0, 10, 0, 5);
			view.addGraphic(new Box(0, 0, 5, 5, Color.RED));
			view.addServiceGraphic(new Box(4, 0, 6, 5, null));
			BufferedImage im = paint(view);
			assertEquals(Color.RED.getRGB(), im.getRGB(10, 25));
			assertEquals(new Color(0, 187, 226).getRGB(), im.getRGB(50, 25));
			assertEquals(0, im.getRGB(90, 25));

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
			Box low = new Box(0, 0, 1, 1, null), high = new Box(0, 0, 1, 1, null), service = new Box(0, 0, 1, 1, null);
			view.addGraphic(low);
			view.addGraphic(high);
			view.addServiceGraphic(service);
			high.takes = true;
			send(view, MouseEvent.MOUSE_PRESSED, 5, 5);
			assertEquals("[pressed]", service.events.toString());
			assertEquals("[pressed]", high.events.toString());
			assertTrue(low.events.isEmpty());

			high.takes = false;
			low.grabs = true;
			send(view, MouseEvent.MOUSE_PRESSED, 5, 5);
			assertEquals("[pressed]", low.events.toString());
			service.takes = high.takes = true;
			send(view, MouseEvent.MOUSE_DRAGGED, 6, 6);
			assertEquals("[pressed, dragged]", low.events.toString());
			assertEquals(2, service.events.size());
			assertTrue(low.stopGrabEvents());
			send(view, MouseEvent.MOUSE_DRAGGED, 7, 7);
			assertEquals("[pressed, pressed, dragged]", service.events.toString());
			assertEquals(2, high.events.size());
		});
	}

	/** The menus merge from the top object down to the first opaque one. */
	@Test
	public void opaqueMenuHidesLowerObjects() throws Exception {
		class Menu extends Box {
			final boolean opaque;
			final IMenuAction act = () -> new JMenuItem("x");

			Menu(boolean opaque) {
				super(0, 0, 1, 1, null);
				this.opaque = opaque;
			}

			@Override
			public String[] getMenuKeys() {
				return new String[] { "view" };
			}

			@Override
			public MenuActionsStatus getMenuActions(String key, MouseEvent e) {
				return new MenuActionsStatus(new IMenuAction[] { act }, opaque);
			}
		}
		GrObjContainer c = new GrObjContainer();
		Menu bottom = new Menu(false), middle = new Menu(true), top = new Menu(false);
		c.addGraphic(bottom);
		c.addGraphic(middle);
		c.addGraphic(top);
		GrObj.MenuActionsStatus s = c.getMenuActions("view", null);
		assertEquals(2, s.actions.length);
		assertTrue(s.opaque);
		assertEquals(top.act, s.actions[0]);
		c.removeGraphic(middle);
		assertFalse(c.getMenuActions("view", null).opaque);
		assertEquals(2, c.getMenuActions("view", null).actions.length);
	}

	/** The capture of the view draws both layers for the given context. */
	@Test
	public void capturesBothLayers() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CvView view = new CvView(null);
			view.setSize(100, 50);
			view.setUserCoord(0, 10, 0, 5);
			view.addGraphic(new Box(0, 0, 5, 5, Color.RED));
			view.addServiceGraphic(new Box(5, 0, 10, 5, Color.GREEN));
			CoordContext c = view.getCoordContext(new fr.pelnenia.xtools.math.IntDimension(20, 10));
			BufferedImage im = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
			view.getCapture(c).draw(im.createGraphics());
			assertEquals(Color.RED.getRGB(), im.getRGB(2, 5));
			assertEquals(Color.GREEN.getRGB(), im.getRGB(17, 5));
		});
	}
}
