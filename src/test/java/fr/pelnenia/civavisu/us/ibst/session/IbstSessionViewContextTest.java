/*
 * Exercises a session view context opened on the plate sample source: index cursors and their
 * quantity counterparts, axis units, gain, dynamic and colour tables, view planes and coordinate
 * systems, and cache files. Its static helpers edt and open are shared with other test classes.
 * Every test runs its body through edt so that the context and its nodes are used on the Swing
 * event thread, and each opens a fresh context with no gate definition.
 */
package fr.pelnenia.civavisu.us.ibst.session;

import static org.junit.Assert.*;

import fr.pelnenia.ceaaccess.us.GateDefinition;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.src.ibst.*;
import fr.pelnenia.common.util.units.*;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Over the sample result: 2 lines of 4 rafales. */
public class IbstSessionViewContextTest {

	/**
	 * Runs the callable on the event thread and waits for it; its result or anything it throws,
	 * assertion errors included, is kept in the reference and read back on the calling thread. A
	 * throwable is rethrown as the cause of a plain Exception, so a failed assertion inside the
	 * lambda still fails the calling test; a callable that returns a Throwable as its value is
	 * reported the same way.
	 */
	public static <T> T edt(Callable<T> c) throws Exception {
		final AtomicReference<Object> r = new AtomicReference<Object>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Throwable e) {
				r.set(e);
			}
		});
		if (r.get() instanceof Throwable) throw new Exception((Throwable) r.get());
		@SuppressWarnings("unchecked")
		final T t = (T) r.get();
		return t;
	}

	/**
	 * Each call builds a new source node around IbstSrcTest.plate(), so two contexts opened in one
	 * test each get their own node.
	 */
	public static IbstSessionViewContext open(GateDefinition gates) throws Exception {
		return new IbstSessionViewContext(new IbstSrcNode(IbstSrcTest.plate()), gates, null, false);
	}

	private static String unit(IUnitNode n) {
		return n.getValue().getName();
	}

	@Test
	public void cursorsFollowTheirQuantitiesOnTheGrid() throws Exception {
		edt(() -> {
			final IbstSessionViewContext ctx = open(null);
			final IIntegerNode[] c = ctx.getCurseurs();
			assertEquals(6, c.length);
			assertEquals(14.0, ctx.getQteCurseur(10).getValue(), 0);
			// Setting quantity 0.8 moves index cursor 0 to 1, and the quantity then reads back
			// 1.0: the quantity is snapped to the grid value of the chosen index.
			ctx.getQteCurseur(6).setValue(0.8);
			assertEquals(1, c[0].getValue().intValue());
			assertEquals(1.0, ctx.getQteCurseur(6).getValue(), 0);
			c[1].setValue(2);
			assertEquals(2.0, ctx.getQteCurseur(7).getValue(), 0);
			// A quantity past the end of the grid clamps the cursor to the last index, 3, which
			// fits the four rafales per line of the sample.
			ctx.getQteCurseur(7).setValue(99.0);
			assertEquals("beyond the grid: last rafale", 3, c[1].getValue().intValue());
			c[4].setValue(3);
			assertEquals(15.5, ctx.getQteCurseur(10).getValue(), 1e-9);
			assertEquals("x starts at the centre of the box", 1.5, ctx.getQteCurseur(17).getValue(), 0);
			return null;
		});
	}

	@Test
	public void everyAxisHasItsUnit() throws Exception {
		edt(() -> {
			final IbstSessionViewContext ctx = open(null);
			assertEquals("mm", unit(ctx.getIncrementUnitNode()));
			assertEquals("µs", unit(ctx.getTempsUnitNode()));
			assertEquals("mm", unit(ctx.getXUnitNode()));
			assertEquals("°", unit(ctx.getThetaUnitNode()));
			assertEquals("%", ctx.getAmpUnitNode().getValue().getName());
			final IUnit depth = ctx.getDepthForAScanUnitNode().getValue();
			assertEquals("A-scan time along the ray path", 0.0, depth.getDisplayed(13.5), 1e-9);
			assertEquals(17.0, depth.getRaw(10.0), 1e-9);
			return null;
		});
	}

	@Test
	public void gainAndDynamicDriveTheColourTables() throws Exception {
		edt(() -> {
			final IbstSessionViewContext ctx = open(null);
			assertEquals(80.0, ctx.getDynamiqueNode().getValue(), 0);
			assertEquals(1.25, ctx.getGainNode().getValue(), 1e-12);
			// Gain 1.25 with dynamic 80 gives a product of 100; after setting gain 2.0 the dynamic
			// reads 50, keeping that product, and the amplitude colour table then spans -50 to 50.
			ctx.getGainNode().setValue(2.0);
			assertEquals(50.0, ctx.getDynamiqueNode().getValue(), 1e-12);
			assertEquals(new Interval(-50, 50), ctx.getTablesCouleurs().getValue().getDomain());
			assertEquals(new Interval(14, 21.5), ctx.getTofColorMapNode().getValue().getDomain());
			// The projection threshold is expected at 100 × 10^(-36/20), about 1.585.
			assertEquals("-36 dB of the reference amplitude", 100 * Math.pow(10, -36 / 20.0), ctx.getSeuilAlgoProjNode().getValue(), 1e-9);
			return null;
		});
	}

	@Test
	public void orientedViewsHaveTheirPlanAndCoordinateSystem() throws Exception {
		edt(() -> {
			final IbstSessionViewContext ctx = open(null);
			assertEquals("lines go along y", EPlan.YZ, ctx.getPlanNode(0).getValue());
			assertEquals("rafales go along x", EPlan.XZ, ctx.getPlanNode(1).getValue());
			assertEquals(EIbstCoordinateSystem.PROBE, ctx.getCoordinateSystemNode(2).getValue());
			CoordSystemImm cs = ctx.getCoordSystemNode(0).getInstance();
			// Expected frame of view 0 has origin (0, 0, 0), first vector along y and second along
			// z, consistent with its YZ plan asserted above.
			assertArrayEquals(new double[] { 0, 0, 0, 0, 1, 0, 0, 0, 1 }, new double[] { cs.getX0(), cs.getY0(), cs.getZ0(), cs.getUx(), cs.getUy(), cs.getUz(), cs.getVx(), cs.getVy(), cs.getVz() }, 0);
			ctx.getCurseurs()[0].setValue(1);
			cs = ctx.getCoordSystemNode(2).getInstance();
			assertArrayEquals("probe frame of line 1", new double[] { 0, 1, -10 }, new double[] { cs.getX0(), cs.getY0(), cs.getZ0() }, 0);
			return null;
		});
	}

	@Test
	public void cachesAreSavedAndLoadedUnderTheChannelsPrefix() throws Exception {
		final File dir = Files.createTempDirectory("cache").toFile();
		edt(() -> {
			final IbstSessionViewContext ctx = open(null);
			// The maximum is read before saving so the second context, after loading, can be
			// compared to it with zero tolerance.
			final double max = ctx.getSourceNode().getInstance().getAbsMaxTir(0, 2, 0, 0);
			ctx.saveCache(dir);
			// Only this file name, the Channels prefix followed by maxTir.dat, is checked; other
			// files in the directory are not.
			assertTrue(Arrays.asList(dir.list()).contains("ChannelsmaxTir.dat"));
			final IbstSessionViewContext other = open(null);
			other.loadCache(dir);
			assertEquals(max, other.getSourceNode().getInstance().getAbsMaxTir(0, 2, 0, 0), 0);
			return null;
		});
	}
}
