package fr.pelnenia.impact.gui.analysis;

import static org.junit.Assert.*;

import fr.pelnenia.civa.swing.EasyDialog;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.visudck.core.graph.roi.RoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.RoiShape;
import fr.pelnenia.visudck.core.services.RoiCreationService;
import fr.pelnenia.visudck.core.ui.ACvMultiViewControl2D;
import fr.pelnenia.visudck.core.ui.serv.ITransformationService;
import fr.pelnenia.visudck.core.ui.serv.ITxtExportService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AVueOrthoService;
import fr.pelnenia.visudck.core.ui.serv.runnable.export.AImageExportService;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.AmpMeasureOperator;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The analysis of the sample result (2 lines of 4 bursts, a reflector at line 0 burst 2) in a window. */
public class UiAnalysisTest {
	private static JFrame frame;
	private static UiAnalysis ui;

	static <T> T edt(Callable<T> c) throws Exception {
		final AtomicReference<Object> r = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Throwable e) {
				r.set(e);
			}
		});
		if (r.get() instanceof Throwable) throw new Exception((Throwable) r.get());
		@SuppressWarnings("unchecked") final T t = (T) r.get();
		return t;
	}

	@BeforeClass
	public static void open() throws Exception {
		UIManager.put("CvView.contextMenuUnmanaged", Boolean.TRUE);
		edt(() -> {
			ui = new UiAnalysis(new File("samples/plate.ibst"));
			frame = new JFrame();
			frame.add(ui);
			frame.setSize(1200, 800);
			frame.setVisible(true);
			return null;
		});
	}

	@AfterClass
	public static void close() throws Exception {
		edt(() -> { frame.dispose(); return null; });
	}

	private static void show(EIbstTypeView type) throws Exception {
		edt(() -> { ui.openView(type); return null; });
		Thread.sleep(300);
	}

	/** @return the colour drawn at a user point of the open view. */
	private static Color pixel(double x, double y) throws Exception {
		return edt(() -> {
			final ACvMultiViewControl2D<?, ?, ?> v = (ACvMultiViewControl2D<?, ?, ?>) ui.getView();
			final CoordContext c = v.getCoordContextNode().getValue();
			final Point2D p = c.getUser2DevTransform().transform(new Point2D.Double(x, y), null);
			return new Color(v.getView().getBufferedImage().getRGB((int) p.getX(), (int) p.getY()));
		});
	}

	/** Drives the dialogs of an export: OK in the size dialog, then the file in the file chooser. */
	private static void export(Runnable export, final File file) throws Exception {
		SwingUtilities.invokeLater(export);
		for (boolean chosen = false; !chosen;) {
			Thread.sleep(100);
			chosen = edt(() -> {
				for (Window w : Window.getWindows()) {
					final JFileChooser fc = w.isVisible() && w instanceof JDialog ? chooser((Container) w) : null;
					if (w.isVisible() && w instanceof EasyDialog) {
						((EasyDialog) w).getRootPane().getDefaultButton().doClick();
					} else if (fc != null) {
						fc.setSelectedFile(file);
						fc.approveSelection();
						return true;
					}
				}
				return false;
			});
		}
		Thread.sleep(500);
	}

	private static JFileChooser chooser(Container c) {
		for (java.awt.Component k : c.getComponents()) {
			final JFileChooser f = k instanceof JFileChooser ? (JFileChooser) k : k instanceof Container ? chooser((Container) k) : null;
			if (f != null) return f;
		}
		return null;
	}

	@Test
	public void everyOfferedKindOpensOnItsDataAndTheCScanShowsTheReflector() throws Exception {
		final List<EIbstTypeView> kinds = edt(() -> java.util.Collections.list(((javax.swing.DefaultListModel<EIbstTypeView>) ui.getViewsList().getModel()).elements()));
		assertTrue(kinds.containsAll(java.util.Arrays.asList(EIbstTypeView.TopView, EIbstTypeView.SideView, EIbstTypeView.FrontView,
				EIbstTypeView.IncMecTpsScanAllF, EIbstTypeView.BalMecEchoAllF, EIbstTypeView.View3D)));
		for (EIbstTypeView k : kinds) {
			show(k);
			assertNotNull(k.name(), ui.getView());
		}
		show(EIbstTypeView.IncMecBalMecScanAllF);
		final Color reflector = pixel(2, 0.25), wall = pixel(0.5, 0.75);
		assertTrue(reflector.getRed() > 200 && reflector.getGreen() < 100);
		assertTrue(wall.getGreen() > 200 && wall.getRed() < 100);
	}

	@Test
	public void indexedScanCursorsTransformsAndRoiMaximum() throws Exception {
		show(EIbstTypeView.IncMecBalMecScanAllF);
		edt(() -> {
			final ACvMultiViewControl2D<?, ?, ?> v = (ACvMultiViewControl2D<?, ?, ?>) ui.getView();
			v.getServiceProvider().getServiceComponent(ITransformationService.class).directRotate();
			v.getServiceProvider().getServiceComponent(ITransformationService.class).xMirror();
			final RoiCreationService rc = v.getServiceProvider().getServiceComponent(RoiCreationService.class);
			rc.getCreatedRoiListNode().add(new RoiNodeAccessor<RoiShape>(new RoiShape(ERoi.RECTANGLE, new Point2d(1.5, -0.5), new Point2d(3.5, 0.4)),
					rc.getCreatedRoiListNode(), "r"));
			return null;
		});
		final IIbstRoiContext<?> roi = edt(() -> ui.getViewContext().getRoiContextManager().getRoiContexts().get(0));
		assertEquals(80, roi.getAttached(AmpMeasureOperator.class).getMeasureNode().getValue().getAmpMax(), 0);
		assertEquals(2, roi.getAttached(AmpMeasureOperator.class).getMeasureNode().getValue().getBal(), 0);
		assertNotEquals(0, edt(() -> ((ACvMultiViewControl2D<?, ?, ?>) ui.getView()).getCoordContextNode().getValue().getLocalTransform().getShearX()), 0);
	}

	@Test
	public void timeOfFlightAndEchodynamicCurvesExportTheirPoints() throws Exception {
		final File f = Files.createTempFile("tv", ".txt").toFile();
		show(EIbstTypeView.BalMecTvAllF);
		export(() -> ui.getView().getServiceProvider().getServiceComponent(ITxtExportService.class).export(), f);
		assertEquals("2.00000;15.0000;30", Files.readAllLines(f.toPath()).get(3));
		show(EIbstTypeView.BalMecEchoAllF);
		export(() -> ui.getView().getServiceProvider().getServiceComponent(ITxtExportService.class).export(), f);
		assertEquals("2.00000;80.0000;-1.94", Files.readAllLines(f.toPath()).get(3));
	}

	@Test
	public void specimenViewsIsometricLinkingAndExport() throws Exception {
		show(EIbstTypeView.SideView);
		assertTrue(pixel(2, 4.3).getRed() > 200);
		final boolean iso = edt(() -> {
			final AVueOrthoService o = ui.getView().getServiceProvider().getServiceComponent(AVueOrthoService.class);
			o.setOrtho(!o.isOrtho());
			return o.isOrtho();
		});
		assertEquals(iso, edt(() -> ((ACvMultiViewControl2D<?, ?, ?>) ui.getView()).getIsIsometricRONode().getValue()));
		show(EIbstTypeView.TopView);
		edt(() -> {
			ui.getViewContext().getQteCurseur(17).setValue(2.0);
			ui.getViewContext().getQteCurseur(18).setValue(0.0);
			return null;
		});
		assertEquals(2, (int) edt(() -> ui.getViewContext().getCurseurs()[1].getValue()));
		final File png = Files.createTempFile("top", ".png").toFile();
		export(() -> ui.getView().getServiceProvider().getServiceComponent(AImageExportService.class).export(), png);
		final File gridFile = new File(png.getPath().replace(".png", ".grid"));
		for (int i = 0; i < 100 && !gridFile.exists(); i++) Thread.sleep(100);
		final List<String> grid = Files.readAllLines(gridFile.toPath());
		assertEquals("CYLINDRIC;false", grid.get(1));
		assertEquals("DataRange;0.0;80.0", grid.get(4));
		assertTrue(grid.size() > 100);
	}
}
