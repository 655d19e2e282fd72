/*
 * Checks ColTblView, the colour bar of a ramp colour map node, and MinMaxLabelGrObj, which writes
 * the ramp's min and max beside the bar. The maps come from TestRampColorMapNode and its grey
 * palette, so a pixel's red component reads as the palette index. The unit test installs
 * reflective proxies for the application so the distance-unit preference can be changed, and it
 * reads the labels' private formatter by reflection. Colour and unit preferences changed here are
 * reset to black and millimetres afterwards.
 */
package fr.pelnenia.civavisu.core.ui.ctbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.civa.prefs.CivaPreferences;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap.RampShape;
import fr.pelnenia.civavisu.core.graph.ctbl.TestRampColorMapNode;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.ImpactModelFacade;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.math.IntDimension;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

import org.junit.Test;

import unnamed.IApplication;

/** Colour bar and its min/max labels. Runs under Xvfb. */
public class ColTblViewTest {

	private static int grey(BufferedImage im, int y) {
		// Samples column 20, the middle of the 40-pixel-wide bar in the first test.
		return new Color(im.getRGB(20, y)).getRed();
	}

	/** The bar shows the ramp (max at the top); dragging the max cursor sets the ramp's max. */
	@Test
	public void showsRampAndDragsMax() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			TestRampColorMapNode node = new TestRampColorMapNode(new Interval(0, 100), new Interval(20, 80), RampShape.SYMETRIC);
			ColTblView view = new ColTblView(node, null);
			view.setSize(40, 200);
			BufferedImage im = view.getBufferedImage();
			// The 200 rows map value 100 at the top to 0 at the bottom. Row 10 (value 95) is above
			// the 20..80 ramp and white, row 100 (value 50) is mid grey, and row 190 (value 5) is
			// below the ramp and black.
			assertEquals(255, grey(im, 10));
			assertEquals(128, grey(im, 100), 3);
			assertEquals(0, grey(im, 190));

			// At 0.5 units per pixel, the max 80 sits at row 40. Dragging it to row 80 moves it to
			// value 60.
			for (int[] p : new int[][] { { MouseEvent.MOUSE_PRESSED, 40 }, { MouseEvent.MOUSE_DRAGGED, 80 }, { MouseEvent.MOUSE_RELEASED, 80 } }) {
				view.dispatchEvent(new MouseEvent(view, p[0], 0, 0, 20, p[1], 1, false, MouseEvent.BUTTON1));
			}
			assertEquals(60, node.getRampNode().getMaxNode().getValue(), 1e-9);
			assertEquals(new Interval(20, 60), node.getValue().getRamp());
			// Row 60 is value 70, now above the new max of 60, so it shows white.
			assertEquals(255, grey(view.getBufferedImage(), 60));
		});
	}

	/**
	 * The proxy answers each method with ret when the method's return type accepts it, and with
	 * null otherwise.
	 */
	static <T> T proxy(Class<T> c, Object ret) {
		return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] { c },
				(p, m, a) -> m.getReturnType().isInstance(ret) ? ret : null));
	}

	/**
	 * Identity unit named mm: displayed and raw values are equal.
	 */
	static class MmUnit implements IUnit {
		public String getName() { return "mm"; }
		public double getDisplayed(double raw) { return raw; }
		public double getRaw(double displayed) { return displayed; }
	}

	static String format(Field f, Object labels) {
		try {
			// 25.4 mm is one inch, so the same value formats as "25.4 mm" or "1 in".
			return ((IUnitFormatter) f.get(labels)).formatWithUnit(25.4);
		}
		catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static class UnitNode extends ValueNode<IUnit> implements IUnitNode<IUnit> {
	}

	/** Min and max drawn in the right margin in the scale colour; in inches once the unit follows the preference. */
	@Test
	public void writesMinMaxInInchWhenPreferred() throws Exception {
		// The properties proxy answers every method returning a String with "/none"; the other six
		// constructor arguments are null.
		ImpactModelFacade facade = new ImpactModelFacade(proxy(IAppProperties.class, "/none"), null, null, null, null, null, null);
		// Code that reaches the application through GekkoUtil gets this facade from any method
		// whose return type accepts it.
		GekkoUtil.setApplication(proxy(IApplication.class, facade));
		// Reflection opens the private field that holds the labels' current formatter.
		Field f = MinMaxLabelGrObj.class.getDeclaredField("formatter");
		f.setAccessible(true);
		try {
			SwingUtilities.invokeAndWait(() -> {
				TestRampColorMapNode node = new TestRampColorMapNode(new Interval(0, 100), new Interval(25.4, 50.8), RampShape.SYMETRIC);
				UnitNode unit = new UnitNode();
				unit.setValue(new MmUnit());
				MinMaxLabelGrObj labels = new MinMaxLabelGrObj(node, unit);
				assertEquals("25.4 mm", format(f, labels));
				facade.getPreferencesNode().getDistanceUnitNode().set(EnumUnit.INCH);
				// The unit is set again after the preference change, and the formatter then gives
				// inches.
				unit.setValue(new MmUnit());
				assertEquals("1 in", format(f, labels));
				CivaPreferences.setImagingScaleColor(Color.RED);
				ColTblView view = new ColTblView(node, null);
				// A 30-pixel right margin on the 70-pixel view leaves columns 40 to 69 for the
				// labels, which the loop below scans.
				view.setMarginDims(new CoordContext.MarginDimension(0, 30, 0, 0));
				view.addServiceGraphic(labels);
				view.setSize(70, 300);
				BufferedImage im = view.getBufferedImage();
				int red = 0;
				// Walks the 30 by 300 margin row by row, with i % 30 as the column offset and i /
				// 30 as the row, and counts pixels exactly in the scale colour.
				for (int i = 0; i < 300 * 30; i++) {
					red += im.getRGB(40 + i % 30, i / 30) == Color.RED.getRGB() ? 1 : 0;
				}
				assertTrue(red > 10);
				CivaPreferences.setImagingScaleColor(Color.BLACK);
			});
		}
		finally {
			facade.getPreferencesNode().getDistanceUnitNode().set(EnumUnit.MM);
		}
	}

	/**
	 * For each row with an exactly red pixel at column 42 or further right, adds the row index and
	 * a space, from top to bottom. Screen and capture must give the same string.
	 */
	private static String labelRows(BufferedImage im) {
		StringBuilder rows = new StringBuilder();
		for (int y = 0; y < im.getHeight(); y++) {
			for (int x = 42; x < im.getWidth(); x++) {
				if (im.getRGB(x, y) == Color.RED.getRGB()) {
					rows.append(y).append(' ');
					break;
				}
			}
		}
		return rows.toString();
	}

	/** The screen and the capture write the min and max where the bar shows them, for a linear ramp on a negative axis and an antisymmetric one. */
	@Test
	public void capturesMinMaxWhereDrawn() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CivaPreferences.setImagingScaleColor(Color.RED);
			for (TestRampColorMapNode node : new TestRampColorMapNode[] {
					new TestRampColorMapNode(new Interval(-100, 100), new Interval(-60, 20), RampShape.LINEAR),
					new TestRampColorMapNode(new Interval(-100, 100), new Interval(20, 60), RampShape.ANTISYMETRIC) }) {
				MinMaxLabelGrObj labels = new MinMaxLabelGrObj(node, new UnitNode());
				ColTblView view = new ColTblView(node, null);
				view.setMarginDims(new CoordContext.MarginDimension(0, 30, 0, 0));
				view.addServiceGraphic(labels);
				view.setSize(70, 300);
				String drawn = labelRows(view.getBufferedImage());
				if (node.getValue().getRampShape() == RampShape.LINEAR) {
					// max (20) at the top, as on the bar: no label above the max's row (120 of 300)
					assertTrue(drawn, Integer.parseInt(drawn.split(" ")[0]) > 100);
				}
				// The capture is drawn into an antialiased RGB image of the same size, using the
				// view's context for 70 by 300 pixels.
				BufferedImage captured = new BufferedImage(70, 300, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = captured.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				labels.getCapture(view.getCoordContext(new IntDimension(70, 300))).draw(g);
				assertEquals(drawn, labelRows(captured));
			}
			CivaPreferences.setImagingScaleColor(Color.BLACK);
		});
	}
}
