/*
 * Drives the analysis panel end to end in a real window: one panel on the plate sample is built
 * before all tests and shared by them, and each test opens the view kind it checks. Helpers run
 * work on the Swing event thread and wait, find components by a depth-first search, map user
 * coordinates to image pixels and screen points through the view's coordinate context, and answer
 * export dialogs. Checks cover drawn colours, data-board tabs, ROI measures, exported text, image
 * and grid files, a middle-button drag between two views, 3D camera buttons, a result without
 * A-scans and listener clean-up.
 */
package fr.pelnenia.impact.gui.analysis;

import static org.junit.Assert.*;

import fr.pelnenia.civa.swing.EasyDialog;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.visudck.core.graph.roi.RoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.RoiShape;
import fr.pelnenia.visudck.core.services.RoiCreationService;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.data.camera.CameraModel;
import fr.pelnenia.visudck.core.ui.ACvMultiViewControl2D;
import fr.pelnenia.visudck.core.ui.CvLazyView;
import fr.pelnenia.visudck.core.ui.RoiTabPolicy;
import fr.pelnenia.visudck.core.ui.serv.ITransformationService;
import fr.pelnenia.visudck.core.ui.serv.ITxtExportService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AVueOrthoService;
import fr.pelnenia.visudck.core.ui.serv.runnable.export.AImageExportService;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.AmpMeasureOperator;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.visudck.us.ibst.ui.View3DControl;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The analysis of the sample result (2 lines of 4 bursts, a reflector at line 0 burst 2) in a window. */
public class UiAnalysisTest {
	/**
	 * Shared by every test; since test order is not fixed, each test opens its own view first, or
	 * uses its own frame, instead of relying on the one left open by another.
	 */
	private static JFrame frame;
	private static UiAnalysis ui;

	/**
	 * Same event-thread runner as in the session context test: anything thrown, assertion errors
	 * included, is rethrown on the caller as the cause of an Exception.
	 */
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

	/**
	 * The 300 ms pause after openView gives the view time to settle before pixels or components
	 * are read.
	 */
	private static void show(EIbstTypeView type) throws Exception {
		edt(() -> { ui.openView(type); return null; });
		Thread.sleep(300);
	}

	/** @return the colour drawn at a user point of the open view. */
	private static Color pixel(double x, double y) throws Exception {
		// Reads the view's own buffered image, not the screen, at the device point that dev maps
		// the user point to; a point outside the image makes getRGB throw.
		return edt(() -> {
			final Point p = dev(ui.getView(), x, y);
			return new Color(((ACvMultiViewControl2D<?, ?, ?>) ui.getView()).getView().getBufferedImage().getRGB(p.x, p.y));
		});
	}

	/** @return the point of the main image of a 2D view that shows a user point. */
	private static Point dev(Component view, double x, double y) {
		// Uses the current user-to-device transform, so rotation, mirroring or zoom applied to the
		// view change the result; the int casts truncate toward zero.
		final Point2D d = ((ACvMultiViewControl2D<?, ?, ?>) view).getCoordContextNode().getValue().getUser2DevTransform().transform(new Point2D.Double(x, y), null);
		return new Point((int) d.getX(), (int) d.getY());
	}

	/** Drives the dialogs of an export: OK in the size dialog, then the file in the file chooser. */
	private static void export(Runnable export, final File file) throws Exception {
		// invokeLater rather than edt: the export opens modal dialogs, and waiting for it would
		// block the very thread that has to answer them.
		SwingUtilities.invokeLater(export);
		// Polls every 100 ms with no time limit: a visible EasyDialog gets its default button
		// clicked, and the loop ends only when a visible dialog holding a file chooser has been
		// given the file and approved.
		for (boolean chosen = false; !chosen;) {
			Thread.sleep(100);
			chosen = edt(() -> {
				for (Window w : Window.getWindows()) {
					final JFileChooser fc = w.isVisible() && w instanceof JDialog ? find((Container) w, JFileChooser.class, f -> true) : null;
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
		// The pause lets the export write the file before the caller reads it.
		Thread.sleep(500);
	}

	/** @return the first component of the type under c that passes the test, or null. */
	static <T> T find(Container c, Class<T> type, Predicate<T> test) {
		// Searches depth first in component order and returns the first match; a component of the
		// type that fails the test is still searched inside, but a matching one is returned
		// without looking into its children.
		for (Component k : c.getComponents()) {
			final T f = type.isInstance(k) && test.test(type.cast(k)) ? type.cast(k) : k instanceof Container ? find((Container) k, type, test) : null;
			if (f != null) return f;
		}
		return null;
	}

	/** Clicks the button of the page's service bar or data board that shows the text. */
	private static void click(String text) throws Exception {
		// Takes the first showing button whose text equals the argument; with none, find returns
		// null and doClick throws a NullPointerException. The pause lets the click's effects
		// appear.
		edt(() -> { find(ui, AbstractButton.class, b -> b.getText().equals(text) && b.isShowing()).doClick(); return null; });
		Thread.sleep(300);
	}

	private static DataBoard dataBoard() {
		return find(ui, DataBoard.class, d -> true);
	}

	/** @return the board of the key on the data board, or null if it has none. */
	private static Container board(String key) {
		// Matches a scroll pane whose component name equals the key, giving null while no such
		// board exists, which the superposition test polls for.
		return find(dataBoard(), JScrollPane.class, b -> key.equals(b.getName()));
	}

	/** @return the tool box of the title on the board, or null. */
	private static JPanel box(Container board, String title) {
		return find(board, JPanel.class, p -> p.getBorder() instanceof TitledBorder && title.equals(((TitledBorder) p.getBorder()).getTitle()));
	}

	/** @return the screen point of a user point of the curve or image of a 2D view. */
	private static Point screen(Component view, double x, double y) {
		final Point p = dev(view, x, y);
		// Converts relative to the inner drawing component, giving the screen coordinates the
		// Robot drag needs.
		SwingUtilities.convertPointToScreen(p, ((ACvMultiViewControl2D<?, ?, ?>) view).getView().getView().getComponent());
		return p;
	}

	@Test
	public void everyOfferedKindOpensOnItsDataAndTheCScanShowsTheReflector() throws Exception {
		// The kinds come from the first JList found in the panel; the cast requires its model to
		// be a DefaultListModel.
		final List<EIbstTypeView> kinds = edt(() -> java.util.Collections.list(((javax.swing.DefaultListModel<EIbstTypeView>) find(ui, JList.class, l -> true).getModel()).elements()));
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

	/** With two cursors, the data board's second cursor board shows their measures; a selected ROI shows the ROI board. */
	@Test
	public void indexedScanCursorsTransformsAndRoiMaximum() throws Exception {
		show(EIbstTypeView.IncMecBalMecScanAllF);
		// Two cursors enable the measure tab with its second-cursor box; going back to one cursor
		// disables that tab again.
		click("Cursors 2");
		assertTrue(edt(() -> dataBoard().isEnabledAt(dataBoard().indexOfComponent(board("Group_Mesure")))
				&& box(board("Group_Mesure"), "MesureCurseurs2") != null));
		click("Cursors 1");
		assertFalse(edt(() -> dataBoard().isEnabledAt(dataBoard().indexOfComponent(board("Group_Mesure")))));
		edt(() -> {
			final ACvMultiViewControl2D<?, ?, ?> v = (ACvMultiViewControl2D<?, ?, ?>) ui.getView();
			// Direct rotation then x mirror change the view's local transform; the last assertion
			// expects a non-zero shear from them.
			v.getServiceProvider().getServiceComponent(ITransformationService.class).directRotate();
			v.getServiceProvider().getServiceComponent(ITransformationService.class).xMirror();
			final RoiCreationService rc = v.getServiceProvider().getServiceComponent(RoiCreationService.class);
			// The rectangle is given in user coordinates after the transforms, added to the
			// creation list and then selected, which is what the class comment ties to the ROI
			// board coming forward.
			final RoiNodeAccessor<RoiShape> r = new RoiNodeAccessor<RoiShape>(new RoiShape(ERoi.RECTANGLE, new Point2d(1.5, -0.5), new Point2d(3.5, 0.4)),
					rc.getCreatedRoiListNode(), "r");
			rc.getCreatedRoiListNode().add(r);
			r.getSelectedNode().setValue(true);
			return null;
		});
		assertEquals(RoiTabPolicy.ROI_BOARD, edt(() -> dataBoard().getSelectedBoard()));
		assertNotNull(edt(() -> find(board(RoiTabPolicy.ROI_BOARD), JLabel.class, l -> l.getText().equals("r"))));
		final IIbstRoiContext<?> roi = edt(() -> ui.getViewContext().getRoiContextManager().getRoiContexts().get(0));
		// The first ROI context's amplitude operator must report a maximum of 80 at bal 2.
		assertEquals(80, roi.getAttached(AmpMeasureOperator.class).getMeasureNode().getValue().getAmpMax(), 0);
		assertEquals(2, roi.getAttached(AmpMeasureOperator.class).getMeasureNode().getValue().getBal(), 0);
		assertNotEquals(0, edt(() -> ((ACvMultiViewControl2D<?, ?, ?>) ui.getView()).getCoordContextNode().getValue().getLocalTransform().getShearX()), 0);
	}

	@Test
	public void timeOfFlightAndEchodynamicCurvesExportTheirPoints() throws Exception {
		final File f = Files.createTempFile("tv", ".txt").toFile();
		show(EIbstTypeView.BalMecTvAllF);
		// The fourth line, index 3, is compared as text, so number formatting and separators are
		// part of what is checked.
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
		// the multi-view box of the tool boxes shows the side views
		assertNull(edt(() -> find(ui.getView(), CvLazyView.class, c -> c.isShowing() && c.getHeight() > 0)));
		click("Show the auxiliary views");
		assertNotNull(edt(() -> find(ui.getView(), CvLazyView.class, c -> c.isShowing() && c.getHeight() > 0)));
		final boolean iso = edt(() -> {
			final AVueOrthoService o = ui.getView().getServiceProvider().getServiceComponent(AVueOrthoService.class);
			// Flips the ortho mode whatever its starting state, so the check holds from either
			// state; the view's read-only isometric node must then agree.
			o.setOrtho(!o.isOrtho());
			return o.isOrtho();
		});
		assertEquals(iso, edt(() -> ((ACvMultiViewControl2D<?, ?, ?>) ui.getView()).getIsIsometricRONode().getValue()));
		show(EIbstTypeView.TopView);
		edt(() -> {
			// Setting quantity cursors 17 and 18 is expected to move index cursor 1 to 2.
			ui.getViewContext().getQteCurseur(17).setValue(2.0);
			ui.getViewContext().getQteCurseur(18).setValue(0.0);
			return null;
		});
		assertEquals(2, (int) edt(() -> ui.getViewContext().getCurseurs()[1].getValue()));
		final File png = Files.createTempFile("top", ".png").toFile();
		export(() -> ui.getView().getServiceProvider().getServiceComponent(AImageExportService.class).export(), png);
		// The grid file sits beside the PNG with the same name and a .grid extension, and is
		// polled for up to 100 × 100 ms before being read.
		final File gridFile = new File(png.getPath().replace(".png", ".grid"));
		for (int i = 0; i < 100 && !gridFile.exists(); i++) Thread.sleep(100);
		final List<String> grid = Files.readAllLines(gridFile.toPath());
		assertEquals("CYLINDRIC;false", grid.get(1));
		assertEquals("DataRange;0.0;80.0", grid.get(4));
		assertTrue(grid.size() > 100);
	}

	/** Every service button shows in the page; a curve dragged with the middle button onto a second view is superposed. */
	@Test
	public void curveDraggedOntoTheSecondViewIsSuperposed() throws Exception {
		show(EIbstTypeView.BalMecEchoAllF);
		final Container bar = edt(() -> (Container) ((BorderLayout) ui.getLayout()).getLayoutComponent(BorderLayout.NORTH));
		// Looks for any button of the north bar whose bounds leave the bar's area; finding none
		// means every service button fits.
		assertNull(edt(() -> find(bar, JButton.class, b -> !new Rectangle(bar.getSize()).contains(b.getBounds()))));
		click("Second view");
		// Both points are taken before the Robot moves, in screen coordinates; the bottom
		// component of the split pane is the second view opened just above.
		final Point from = edt(() -> screen(ui.getView(), 2, 60)), to = edt(() -> screen(find(ui, JSplitPane.class, p -> true).getBottomComponent(), 1, 50));
		final Robot robot = new Robot();
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON2_DOWN_MASK);
		// The drag moves in 20 steps 30 ms apart, about 0.6 s, so the views receive intermediate
		// motion events rather than a single jump.
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
			Thread.sleep(30);
		}
		robot.mouseRelease(InputEvent.BUTTON2_DOWN_MASK);
		// Waits up to 50 × 100 ms for the superposition board before checking that it is selected
		// and lists the dragged view kind.
		for (int i = 0; i < 50 && edt(() -> board("SUPERPOSITION_DATA_BOARD")) == null; i++) Thread.sleep(100);
		assertEquals("SUPERPOSITION_DATA_BOARD", edt(() -> dataBoard().getSelectedBoard()));
		assertNotNull(edt(() -> find(board("SUPERPOSITION_DATA_BOARD"), JLabel.class, l -> l.getText().equals("BalMecEchoAllF"))));
		click("Close second view");
		assertNull(edt(() -> find(ui, JSplitPane.class, p -> true)));
	}

	/** The 3D view's buttons turn the camera to the predefined views, save its image to a PNG and copy it to the clipboard. */
	@Test
	public void threeDViewTurnsSavesAndCopies() throws Exception {
		show(EIbstTypeView.View3D);
		final String[] views = { "Top", "Bottom", "Left", "Right", "Front", "Back" };
		// Expected unit direction from camera position to focal point for each button, in the same
		// order as the names.
		final double[][] directions = { { 0, 0, 1 }, { 0, 0, -1 }, { 1, 0, 0 }, { -1, 0, 0 }, { 0, -1, 0 }, { 0, 1, 0 } };
		for (int i = 0; i < views.length; i++) {
			click(views[i]);
			final CameraModel c = edt(() -> ((View3DControl) ui.getView()).getVtkView().getPanel().getRendererModelNode().getValue().getCamera());
			// The expected values are unit vectors compared within 1e-9, so the check does not
			// depend on how far the camera sits from its focal point.
			final Direction3D d = new Direction3D(new Vecteur3D(c.getPosition(), c.getFocalPoint()));
			assertArrayEquals(views[i], directions[i], new double[] { d.getX(), d.getY(), d.getZ() }, 1e-9);
		}
		final File png = Files.createTempFile("v3d", ".png").toFile();
		// Save image goes through the same dialog helper as the view exports; the copied image is
		// then compared to the saved one on width and centre pixel.
		export(() -> find(ui, JButton.class, b -> b.getText().equals("Save image")).doClick(), png);
		final BufferedImage saved = ImageIO.read(png);
		click("Copy image");
		final BufferedImage copied = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		assertEquals(saved.getWidth(), copied.getWidth());
		assertEquals(saved.getRGB(saved.getWidth() / 2, saved.getHeight() / 2), copied.getRGB(saved.getWidth() / 2, saved.getHeight() / 2));
	}

	/** A result without A-scans, only peaks, opens on an empty indexed scan. */
	@Test
	public void resultWithoutAScansDrawsItsIndexedScan() throws Exception {
		final File f = Files.createTempFile("peaks", ".ibst").toFile();
		// The (?m) flag makes ^ match at each line start, so every line starting with temps, ascan
		// or voie and a space is removed before one peak line is appended.
		Files.writeString(f.toPath(), Files.readString(new File("samples/plate.ibst").toPath()).replaceAll("(?m)^(temps|ascan|voie) .*\n", "")
				+ "pic 0 2 0 0 80 15\n");
		// A separate frame leaves the shared panel untouched and is disposed in finally even when
		// the check fails.
		final JFrame peaks = new JFrame();
		try {
			final UiAnalysis analysis = edt(() -> {
				final UiAnalysis a = new UiAnalysis(f);
				peaks.add(a);
				peaks.setSize(1200, 800);
				peaks.setVisible(true);
				a.openView(EIbstTypeView.IncMecBalMecScanAllF);
				return a;
			});
			Thread.sleep(300);
			assertNotNull(edt(() -> ((ACvMultiViewControl2D<?, ?, ?>) analysis.getView()).getView().getBufferedImage()));
		} finally {
			edt(() -> { peaks.dispose(); return null; });
		}
	}

	/** A closed scan no longer listens to the colour of the scales. */
	@Test
	public void closedScansStopListeningToTheScaleColour() throws Exception {
		// Counts the listeners on the colour-scale node, cast to ADataNode to reach its listener
		// list.
		final Callable<Integer> scanListeners = () -> ((ADataNode) GraphicTools.getInstance().getColorScaleNode()).getListeners().size();
		show(EIbstTypeView.IncMecBalMecScanAllF);
		final int listeners = edt(scanListeners);
		// Opening the same kind again closes the previous scan; an unchanged count means the
		// closed scan removed its listener.
		show(EIbstTypeView.IncMecBalMecScanAllF);
		assertEquals(listeners, (int) edt(scanListeners));
	}
}
