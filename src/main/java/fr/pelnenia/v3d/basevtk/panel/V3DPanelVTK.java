package fr.pelnenia.v3d.basevtk.panel;

import fr.pelnenia.amtools.file.FileEx;
import fr.pelnenia.math.geom2d.Point2DImm;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.myvtk.vtkPanelEx;
import fr.pelnenia.v3d.data.camera.CameraModel;
import fr.pelnenia.v3d.data.camera.ICameraModelNode;
import fr.pelnenia.v3d.data.renderer.IRendererModelNode;
import fr.pelnenia.v3d.data.renderer.RendererModel;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.filechooser.FileFilter;

import vtk.vtkBMPWriter;
import vtk.vtkCamera;
import vtk.vtkCellPicker;
import vtk.vtkGPUVolumeRayCastMapper;
import vtk.vtkImageData;
import vtk.vtkImageWriter;
import vtk.vtkJPEGWriter;
import vtk.vtkPNGWriter;
import vtk.vtkPNMWriter;
import vtk.vtkPostScriptWriter;
import vtk.vtkProp;
import vtk.vtkPropAssembly;
import vtk.vtkRenderer;
import vtk.vtkTIFFWriter;
import vtk.vtkUnsignedCharArray;
import vtk.vtkVolumeProperty;
import vtk.vtkWindowToImageFilter;

/**
 * La class panel qui contient la vue Vtk. Elle met a disposition
 * un panel utilisable dans pour l'affichage de la vue 3D.
 */
public class V3DPanelVTK extends JPanel
	implements IV3DPanelManagerSource, IV3DPickerVTK, IVTKGraphicContext
	{
	private static final long serialVersionUID = 4117050426674234169L;

	private static final String sceneShotTitleLabel = new Messages(V3DPanelVTK.class, "V3DLabels").getString("sceneShotTitle");

	private final vtkPanelEx.IOwner panelOwner = new VtkPanelOwner();

	private vtkPanelEx panel;

	private final V3DCameraVTK camera;
	private final V3DCameraVTK cameraRepere;
	private vtkPropAssembly assemblyRepere;
	private vtkRenderer rendererCameraRepere;
	private double lastPanelDimensionRatio;
	private vtkCellPicker picker;

	private final IRendererModelNode rendererModelNode;
	private final RendererModelNodeListener rendererListener = new RendererModelNodeListener();

	public V3DPanelVTK()
		{
		super(new BorderLayout());

		panel = new vtkPanelEx(panelOwner);
		add(panel);
		validate();
		setMinimumSize(new Dimension(20, 20));

		panel.GetRenderer().GetActiveCamera().ParallelProjectionOn();

		camera = new V3DCameraVTK(panel.GetRenderer().GetActiveCamera());
		cameraRepere = new V3DCameraVTK(new vtkCamera());
		cameraRepere.getCameraModelNode().setFocalPoint(Point3D.ORIGINE);

		// This must come after the inner panel and the camera exist. The RendererModelNode
		// constructor registers listeners on the inner panel and reads the camera model node.
		rendererModelNode = new RendererModelNode(camera.getCameraModelNode(), this);
		rendererListener.listenTo(rendererModelNode);

		createRepere3D();
		}

	@Override
	public void setVisible(boolean b)
		{
		super.setVisible(b);
		panel.setVisible(b);
		}

	@Override
	public void setBackground(Color color)
		{
		super.setBackground(color);
		// This can be called from the JPanel constructor before panel is assigned, hence the null
		// check.
		if (panel != null)
			panel.setBackground(color);
		}

	/**
	 * Owner de la vtkpanel pour la gestion d'une exception de rendu.
	 * Reinitialise graphiquement le panel
	 *
	 */
	private class VtkPanelOwner implements vtkPanelEx.IOwner
		{
		public void renderingException()
			{
			// Rebuilding is posted to the event dispatch thread rather than done inside the
			// rendering call that failed.
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
					{
					reinitPanel();
					}
				});
			}
		}

	private void reinitPanel()
		{
		remove(panel);
		// The replacement is built from the failed panel before being added back in its place.
		panel = new vtkPanelEx(panel);
		add(panel);
		validate();
		}

	private class RendererModelNodeListener extends ANodeListener
		{
		/**
		 * After each renderer model transaction, lighting and the axis overlay are brought in line
		 * with the new size and camera.
		 */
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException
			{
			panel.UpdateLight();
			updateRendererRepere();
			}
		}

	@Override
	public void setSize(Dimension dim)
		{
		assert SwingUtilities.isEventDispatchThread();
		// je ne gère pas les insets du panel
		panel.setSize(dim.width, dim.height);
		}

	/**
	 * Retourne la couleur de fond de l'affichage
	 *
	 * @return java.awt.Color Couleur de fond de l'affichage VTK
	 */
	public Color getVTKBackground()
		{
		assert SwingUtilities.isEventDispatchThread();
		double[] values = panel.GetRenderer().GetBackground();
	
		// VTK stores background components as doubles from 0 to 1, which matches the float Color
		// constructor.
		return new Color((float) values[0], (float) values[1], (float) values[2]);
		}

	/**
	 * Affecte la couleur de fond de l'affichage
	 *
	 * @param col java.awt.Color Couleur de fond de l'affichage VTK
	 */
	public void setVTKBackground(Color col)
		{
		assert SwingUtilities.isEventDispatchThread();
		// Components are converted from 0..255 to VTK's 0..1 range.
		panel.GetRenderer().SetBackground(col.getRed() / 255.0, col.getGreen() / 255.0, col.getBlue() / 255.0);
		}

	/**
	 * Input listeners are registered on the inner VTK panel, so events come from the rendering
	 * surface rather than from this container.
	 */
	public synchronized void addMouseListener(MouseListener listener)
		{
		panel.addMouseListener(listener);
		}

	public synchronized void removeMouseListener(MouseListener listener)
		{
		panel.removeMouseListener(listener);
		}

	public synchronized void addMouseMotionListener(MouseMotionListener listener)
		{
		panel.addMouseMotionListener(listener);
		}

	public synchronized void removeMouseMotionListener(MouseMotionListener listener)
		{
		panel.removeMouseMotionListener(listener);
		}

	public synchronized void addMouseWheelListener(MouseWheelListener listener)
		{
		panel.addMouseWheelListener(listener);
		}

	public synchronized void removeMouseWheelListener(MouseWheelListener listener)
		{
		panel.removeMouseWheelListener(listener);
		}

	public synchronized void addKeyListener(KeyListener listener)
		{
		panel.addKeyListener(listener);
		}

	public synchronized void removeKeyListener(KeyListener listener)
		{
		panel.removeKeyListener(listener);
		}

	public void addPanelListener(vtkPanelEx.vtkPanelListener listener)
		{
		panel.addListener(listener);
		}

	public void removePanelListener(vtkPanelEx.vtkPanelListener listener)
		{
		panel.removeListener(listener);
		}

	private static boolean IS_SPECIAL_PAINT = false;
	private long id = -1;

	/**
	 * The first call on a fresh instance only records the calling thread and paints nothing. Later
	 * calls paint only on that same thread; a call from any other thread just prints an error.
	 * IS_SPECIAL_PAINT is static, so specialPaint switches every instance at once.
	 */
	@Override
	public void paint(Graphics g)
		{
		if (id == -1)
			{
			id = Thread.currentThread().getId();
			}
		else if (id == Thread.currentThread().getId())
			{
			if (IS_SPECIAL_PAINT)
				{
				final vtkImageData imageData = getCurrentImageData();
				final int width = imageData.GetDimensions()[0];
				final int height = imageData.GetDimensions()[1];

				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

				vtkUnsignedCharArray scalars = (vtkUnsignedCharArray) imageData.GetPointData().GetScalars();
				int idx = 0;
				// VTK image rows start at the bottom while BufferedImage rows start at the top.
				// Source row y is therefore written to image row height - y: with height 3, the
				// first VTK row lands on row 2 and the last on row 0.
				for (int y = 1; y <= height; y++)
					{
					for (int x = 0; x < width; x++)
						{
						double[] c = scalars.GetTuple3(idx++);
						// Each pixel is packed as opaque ARGB. The tuple values come from an
						// unsigned char array, so they stay within 0..255 and need no masking. For
						// example (10, 20, 30) becomes 0xFF0A141E.
						image.setRGB(x, height - y, (255 << 24) | (((int) c[0]) << 16) | (((int) c[1]) << 8) | (int) c[2]);
						}
					}

				Graphics2D g2 = (Graphics2D) g.create();
				try
					{
					g2.drawImage(image, 0, 0, null);
					}
				finally
					{
					g2.dispose();
					}
				}
			else
				{
				super.paint(g);
				panel.Render();
				}
			}
		else
			{
			System.err.println("Erreur de thread VTK provoquée par une exception non catchée");
			}
		}

	public boolean hasFocus()
		{
		return panel.hasFocus();
		}

	/**
	 * Ajoute une entité (prop) dans la scène
	 *
	 * @param prop vtkProp L'entité à ajouter
	 *
	 *             Ajoute une entité (prop) dans la scène
	 */
	public void addProp(vtkProp prop)
		{
		assert SwingUtilities.isEventDispatchThread();
		panel.GetRenderer().AddActor(prop);
		}

	public void addPropEncadre(vtkProp encadre)
		{
		updateRendererRepere();
		}

	public void removeProp(vtkProp prop)
		{
		assert SwingUtilities.isEventDispatchThread();
		panel.GetRenderer().RemoveActor(prop);
		}

	/**
	 * Fait un recadrage automatique de la vue affichant les acteurs
	 *
	 */
	public void resetCamera()
		{
		assert SwingUtilities.isEventDispatchThread();
		// Does nothing until the render window exists.
		if (panel.isWindowSet())
			panel.resetCamera();
		}

	/**
	 * Fait un recadrage automatique de la vue en fonction des bornes
	 * passées en paramètre
	 *
	 * @param bounds double[] Les bornes pour le recadrage
	 */
	public void resetCamera(final double bounds[])
		{
		assert SwingUtilities.isEventDispatchThread();
		// A null bounds array is ignored.
		if (bounds != null)
			panel.resetCamera(bounds);
		}

	/**
	 * Ajuste automatiquement le découpage proche et éloigné de la
	 * camera
	 *
	 */
	public void resetCameraClippingRange()
		{
		assert SwingUtilities.isEventDispatchThread();
		if (panel.isWindowSet())
			panel.resetCameraClippingRange();
		}

	/**
	 * Ajuste automatiquement le découpage proche et éloigné en
	 * fonction des bornes passées en paramètre
	 *
	 * @param bounds double[] Les bornes pour calculer le découpage
	 */
	public void resetCameraClippingRange(double[] bounds)
		{
		assert SwingUtilities.isEventDispatchThread();
		if (panel.isWindowSet())
			panel.resetCameraClippingRange(bounds);
		}

	/**
	 * Retourne le nombre d'entités visibles dans la scène
	 *
	 * @return La nombre d'entités visibles
	 */
	public int getVisibleActorCount()
		{
		return panel.GetRenderer().VisibleActorCount();
		}

	public void setDesiredUpdateRate(double d)
		{
		panel.GetRenderWindow().SetDesiredUpdateRate(d);
		}

	/**
	 * Retourne les coordonnées écran à partir d'un point 3D de la scène
	 *
	 * @param pos Point 3D de la scène
	 *
	 * @return Un objet Point3D comprenant les coordonnées du point
	 *         dans l'écran graphique
	 */
	public Point3D computeWorldToDisplay(Point3D pos)
		{
		// The renderer's world and display point are shared state, so this call and
		// computeDisplayToWorld overwrite each other's input.
		vtkRenderer renderer = panel.GetRenderer();
		renderer.SetWorldPoint(pos.toArray());
		renderer.WorldToDisplay();
	
		return new Point3D(renderer.GetDisplayPoint());
		}

	/**
	 * Retourne les coordonnées points 3D de la scène à partir d'un point 3D écran
	 *
	 * @param pos Position en écran
	 *
	 * @return Un objet Point3D comprenant les coordonnées de la position écran
	 *         dans la scène graphique
	 */
	public Point3D computeDisplayToWorld(Point3D pos)
		{
		vtkRenderer renderer = panel.GetRenderer();
		renderer.SetDisplayPoint(pos.toArray());
		renderer.DisplayToWorld();
	
		return new Point3D(renderer.GetWorldPoint());
		}

	/**
	 * Retourne les coordonnées UV du panel Vue 3D calcultées
	 * à partir d'un point 3D de la scène.
	 *
	 * @param pos Point3D de la scène
	 *
	 * @return Un objet Point2DImm comprenant les coordonnées UV du point,
	 *         ou null si elles ne peuvent être calculées
	 */
	public Point2DImm computeWorldToUV(Point3D pos)
		{
		// Returns null when pos is null, when this panel has no size yet, or when the parallel
		// scale is not positive. It uses this panel's size, not the inner VTK panel's.
		final double uMax, vMax, uRatio;

		Point2DImm result = null;

		if (pos != null)
			{
			final double actorWidth = getWidth();
			final double actorHeight = getHeight();

			if (actorWidth > 0.0 && actorHeight > 0.0)
				{
				final ICameraModelNode cameraModel = camera.getCameraModelNode();
				final double scale = cameraModel.getValue().getParallelScale() * 2.0;

				if (scale > 0.0)
					{
					uMax = scale;
					vMax = scale;
					// parallelScale * 2 is the world height visible in parallel projection, and
					// uRatio widens it by the aspect ratio. The result is measured from the
					// projection of the world origin. Example: 800x400 px, parallelScale 5 gives
					// scale 10 and uRatio 20. A point 200 px right of and 100 px above the origin
					// then gives u = 20*200/800 = 5 and v = 10*100/400 = 2.5.
					uRatio = uMax * actorWidth / actorHeight;

					Point3D displayPoint = computeWorldToDisplay(pos);
					final double u1 = displayPoint.getX() / actorWidth;
					final double v1 = displayPoint.getY() / actorHeight;

					displayPoint = computeWorldToDisplay(Point3D.ORIGINE);
					final double u2 = displayPoint.getX() / actorWidth;
					final double v2 = displayPoint.getY() / actorHeight;

					result = new Point2DImm(uRatio * (u1 - u2), vMax * (v1 - v2));
					}
				else
					System.err.println("Dimensions world égales à 0");
				}
			else
				System.err.println("Dimensions display égales à 0");
			}

		return result;
		}

	public IRendererModelNode getRendererModelNode()
		{
		return rendererModelNode;
		}

	public <S extends ISourcePickingVTK> List<ResultatPickingVTK<S>> pick(List<S> sources, int x, int y)
		{
		// Returns an empty list when sources is empty.
		vtkCellPicker pickVTK = getCellPicker();
		List<ResultatPickingVTK<S>> listResultatsPicking = new ArrayList<>();

		for (ISourcePickingVTK source : sources)
			{
			Point3D positionCamera = camera.getCameraModelNode().getValue().getPosition();
			if (source.getProp() == null)
				{
				// AWT y grows downward while VTK display y grows upward from the bottom, hence
				// height - y. A source without a prop always yields a result: the click
				// unprojected at display depth 0.
				Point3D clickSCG = computeDisplayToWorld(new Point3D(x, panel.getHeight() - y, 0.0));
				double distanceCamera = Point3D.distance(clickSCG, positionCamera);

				ResultatPickingVTK<S> res = new ResultatPickingVTK(source, distanceCamera, clickSCG);
				listResultatsPicking.add(res);
				continue;
				}
	
			// The picker is shared, so the pick list is reset for each source and every Pick tests
			// only that source's prop. Results keep the order of sources and include only sources
			// that were hit.
			pickVTK.InitializePickList();
			pickVTK.GetPickList().AddItem(source.getProp());
			int result = pickVTK.Pick(x, panel.getHeight() - y, 0.0, panel.GetRenderer());
			if (result == 1)
				{
				Point3D clickSCG = new Point3D(pickVTK.GetPickPosition());
	
				double distanceCamera = Point3D.distance(clickSCG, positionCamera);
	
				ResultatPickingVTK<S> res = new ResultatPickingVTK(source, distanceCamera, clickSCG);
	
				listResultatsPicking.add(res);
				}
			}
		return listResultatsPicking;
		}

	private vtkCellPicker getCellPicker()
		{
		// Created lazily and reused across calls. PickFromListOn restricts picking to the pick
		// list. The tolerance is a fraction of the render window size.
		if (picker == null)
			{
			picker = new vtkCellPicker();
			picker.PickFromListOn();
			picker.SetTolerance(0.005);
			}

		return picker;
		}

	public <S extends ISourcePickingVTK> ResultatPickingVTK<S> pick(S source, int x, int y)
		{
		List<S> sources = new ArrayList<>();
		sources.add(source);
		List<ResultatPickingVTK<S>> resultats = pick(sources, x, y);
		ResultatPickingVTK<S> result;
		// Returns null when the single source was not hit.
		if (resultats.isEmpty())
			{
			result = null;
			}
		else
			{
			result = resultats.get(0);
			}
		return result;
		}

	public void setCamToPredefinedView(V3DEnumOrientationVue vue)
		{
		final ICameraModelNode cameraNode = camera.getCameraModelNode();
		final CameraModel cameraModel = cameraNode.getValue();

		final Point3D focalPoint = cameraModel.getFocalPoint();
		// Every predefined view keeps the current focal point and focal-to-camera distance and
		// only moves the camera around it.
		final double distance = Point3D.distance(focalPoint, cameraModel.getPosition());

		// The push/pop pair groups the position and view-up changes into one camera transaction. A
		// null or unhandled view still pushes and pops without changing anything.
		cameraNode.pushCameraTransaction();
		if (vue != null)
		switch (vue)
			{

			/* ---- ---- Vues prédéfinies. ---- ---- */
			case VUE_DESSUS:
				cameraNode.setPosition(new Point3D(focalPoint.getX(), focalPoint.getY(), focalPoint.getZ() - distance));
				cameraNode.setViewUp(Direction3D.DY.inv());
				break;

			case VUE_DESSOUS:
				cameraNode.setPosition(new Point3D(focalPoint.getX(), focalPoint.getY(), focalPoint.getZ() + distance));
				cameraNode.setViewUp(Direction3D.DY);
				break;

			case VUE_GAUCHE:
				cameraNode.setPosition(new Point3D(focalPoint.getX() - distance, focalPoint.getY(), focalPoint.getZ()));
				cameraNode.setViewUp(Direction3D.DZ.inv());
				break;

			case VUE_DROITE:
				cameraNode.setPosition(new Point3D(focalPoint.getX() + distance, focalPoint.getY(), focalPoint.getZ()));
				cameraNode.setViewUp(Direction3D.DZ.inv());
				break;

			case VUE_AVANT:
				cameraNode.setPosition(new Point3D(focalPoint.getX(), focalPoint.getY() + distance, focalPoint.getZ()));
				cameraNode.setViewUp(Direction3D.DZ.inv());
				break;

			case VUE_ARRIERE:
				cameraNode.setPosition(new Point3D(focalPoint.getX(), focalPoint.getY() - distance, focalPoint.getZ()));
				cameraNode.setViewUp(Direction3D.DZ.inv());
				break;

			case VUE_ISO:
				// Dividing by √3 keeps the original distance along the diagonal, since √(3d²) =
				// distance. A distance of 10 gives d ≈ 5.77.
				double d = distance / Math.sqrt(3);
				cameraNode.setPosition(new Point3D(focalPoint.getX() + d, focalPoint.getY() + d, focalPoint.getZ() - d));
				cameraNode.setViewUp(Direction3D.DZ.inv());
				cameraNode.orthogonalizeViewUp();
				break;

			case Z_VERTICAL:

				cameraNode.orthogonalizeViewUp();

				final Direction3D vueUp = cameraModel.getViewUp();
				Direction3D cross = vueUp.cross(Direction3D.DZ.inv());
				if (cross == null)
					{
					// Cas où vueUp est colinéaire à Z : alors le cross est null.
					cross = vueUp.orthogonal();
					}
				// The angle measures the rotation about cross that turns the current view-up onto
				// -Z. The camera-to-focal vector is rotated by it and the position rebuilt from
				// the focal point, so the distance is unchanged.
				final double angle = vueUp.angle(Direction3D.DZ.inv(), cross);

				final Transformation3D transfoRot = Transformation3D.rotation(cross, angle);
				final Vecteur3D move = new Vecteur3D(cameraModel.getPosition(), cameraModel.getFocalPoint()).transform(transfoRot);

				cameraNode.setPosition(cameraModel.getFocalPoint().add(move.inv()));
				cameraNode.setViewUp(Direction3D.DZ.inv());
				break;

			default:
				break;
			}
		cameraNode.popCameraTransaction();
		}

	public V3DCameraOrientation getCameraOrientation()
		{
		final CameraModel model = camera.getCameraModelNode().getValue();

		final Point3D focalPoint = model.getFocalPoint();
		final Point3D cameraPosition = model.getPosition();

		// Points from the camera position toward the focal point.
		final Direction3D cameraViewPlane = new Direction3D(new Vecteur3D(cameraPosition, focalPoint));
		final Direction3D viewUp = model.getViewUp();

		return new V3DCameraOrientation(cameraViewPlane, viewUp);
		}

	private void createRepere3D()
		{
		vtkRenderer mainRenderer = panel.GetRenderer();
		mainRenderer.SetLayer(0);

		rendererCameraRepere = new vtkRenderer();
		assemblyRepere = new vtkPropAssembly();
		rendererCameraRepere.AddActor(assemblyRepere);

		// The main scene stays on layer 0 and the axis renderer on layer 1 is drawn over it, so
		// the window needs two layers. Scaling MAX_Y by width/height makes the viewport square in
		// pixels. For 1000x500 px the ratio is 2, MAX_Y is 0.4, and both sides are 200 px. At
		// construction the panel may have no size, and the ratio is then not a finite number.
		final double panelDimensionRatio = (double) panel.getWidth() / (double) panel.getHeight();

		final double MIN_X = 0.0;
		final double MIN_Y = 0.0;
		final double MAX_X = 0.2;
		final double MAX_Y = 0.2 * panelDimensionRatio;

		rendererCameraRepere.SetViewport(MIN_X, MIN_Y, MAX_X, MAX_Y);
		rendererCameraRepere.SetActiveCamera(cameraRepere.getVtkCamera());
		rendererCameraRepere.SetLayer(1);
		panel.GetRenderWindow().SetNumberOfLayers(2);
		panel.GetRenderWindow().AddRenderer(rendererCameraRepere);
		}

	private void updateRendererRepere()
		{
		updateViewport();
		updateCameraRepereFromCamera();
		}

	private void updateViewport()
		{
		final double panelDimensionRatio = (double) panel.getWidth() / (double) panel.getHeight();
		// lastPanelDimensionRatio starts at 0.0, so the first sized update always sets the
		// viewport. A NaN ratio (height 0) never compares equal, so the viewport is then set on
		// every call.
		if (panelDimensionRatio != lastPanelDimensionRatio)
			{
			final double MIN_X = 0.0;
			final double MIN_Y = 0.0;
			final double MAX_X = 0.2;
			final double MAX_Y = 0.2 * panelDimensionRatio;

			rendererCameraRepere.SetViewport(MIN_X, MIN_Y, MAX_X, MAX_Y);

			lastPanelDimensionRatio = panelDimensionRatio;
			}
		}

	private void updateCameraRepereFromCamera()
		{
		assert SwingUtilities.isEventDispatchThread();
		/* Réaffectation à cameraRepere des paramètres caméra */
		CameraModel cameraModel = camera.getCameraModelNode().getValue();
		final Point3D cameraPosition = cameraModel.getPosition();
		final Point3D focalPoint = cameraModel.getFocalPoint();

		// The axis camera sits 6 units from the origin, in the direction from the main focal point
		// toward the main camera, and uses the same view-up. The axes thus follow the main
		// camera's orientation but not its zoom or pan. Its focal point was fixed at the origin in
		// the constructor.
		final Vecteur3D focalPositionVec = new Vecteur3D(focalPoint, cameraPosition);
		final Point3D pointCameraRepere = Point3D.ORIGINE.add(focalPositionVec.normalize().mult(6.0));

		cameraRepere.getCameraModelNode().setPosition(pointCameraRepere);
		cameraRepere.getCameraModelNode().setViewUp(cameraModel.getViewUp());
		}

	/**
	 * A new filter is built on each call, so it captures whatever the render window currently
	 * holds.
	 */
	private vtkImageData getCurrentImageData()
		{
		vtkWindowToImageFilter imageFilter = new vtkWindowToImageFilter();
		imageFilter.SetInput(panel.GetRenderWindow());
		imageFilter.Update();
		return imageFilter.GetOutput();
		}

	private JFileChooser createFileChooser()
		{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle(sceneShotTitleLabel);
		fileChooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
			@Override
			public String getDescription()
				{
				return "*.JPG *.JPEG *.BMP *.PNG *.PNM *.TIFF *.PS";
				}

			@Override
			public boolean accept(File file)
				{
				if (file.isDirectory())
					return true;

				String ext = FileEx.getExt(file);
				return ext.toUpperCase().equals("JPG") || ext.toUpperCase().equals("JPEG") || ext.toUpperCase().equals("BMP") || ext.toUpperCase().equals("PNM") || ext.toUpperCase().equals("PNG")
				|| ext.toUpperCase().equals("TIFF") || ext.toUpperCase().equals("PS");
				}
		});
		return fileChooser;
		}

	private static String convertToNormalizedPath(String oldFileName)
		{
		File oldFile = new File(oldFileName);
		// The image is written to a temporary file in the temp directory with the same extension,
		// then copied to the chosen path, and the temporary file is deleted.
		File newFile = FileEx.createTempFile("image", FileEx.getExtWithSeparator(oldFile), FileEx.getTmpDir());
	
		FileEx.copyFile(oldFile, newFile);
	
		return newFile.getAbsolutePath();
		}

	/**
	 * Sauvegarde l'image de la scène 3D dans un fichier. Le format est choisi
	 * selon le suffixe `.jpg', `.jpeg', 'bmp', '.png', '.pnm', '.tiff' ou '.ps'.
	 * Pour tout autre suffixe, `.jpg' est ajouté au nom du fichier.
	 *
	 * @param selectedDir Répertoire par défaut qui sera montré lors de l'appel au sélecteur de fichier. Cela peut être égal à null ;
	 *        dans ce cas l'ouverture de fichier utilisera une heuristique pour trouver le répertoire approprié.
	 *
	 * @return Le fichier qui sert pour sauvegarder l'image, soit nulle si aucun fichier n'était sélectionné par l'utilisateur.
	 */
	public File saveImageToFile(File selectedDir)
		{
		JFileChooser fileChooser = createFileChooser();

		/* -- -- Configuration du chooser en fonction du fichier courant -- -- */
		if (selectedDir != null)
			fileChooser.setCurrentDirectory(selectedDir);

		// An open dialog is used to pick the destination. Any answer other than approval returns
		// null.
		int returnVal = fileChooser.showOpenDialog(JOptionPane.getRootFrame());
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return null;

		/* Récupération du nom du fichier à sauvegarder */
		String fileName = fileChooser.getSelectedFile().getAbsolutePath();
		if (null != fileName)
			{
			vtkImageWriter writer = null;

			// Extensions are matched case-insensitively. Any other suffix, ".tif" included, gets
			// ".jpg" appended: "scene.tif" is saved as "scene.tif.jpg".
			if (fileName.toUpperCase().endsWith(".JPEG") || fileName.toUpperCase().endsWith(".JPG"))
				writer = new vtkJPEGWriter();
			else if (fileName.toUpperCase().endsWith(".TIFF"))
				writer = new vtkTIFFWriter();
			else if (fileName.toUpperCase().endsWith(".BMP"))
				writer = new vtkBMPWriter();
			else if (fileName.toUpperCase().endsWith(".PNG"))
				writer = new vtkPNGWriter();
			else if (fileName.toUpperCase().endsWith(".PNM"))
				writer = new vtkPNMWriter();
			else if (fileName.toUpperCase().endsWith(".PS"))
				writer = new vtkPostScriptWriter();
			else
				{
				writer = new vtkJPEGWriter();
				fileName += ".jpg"; // par défaut
				}

			final String normFilename = convertToNormalizedPath(fileName);

			writer.SetInputData(getCurrentImageData());
			writer.SetFileName(normFilename);
			writer.Write();

			File fileNormal = new File(normFilename);
			File file = new File(fileName);
			FileEx.copyFile(fileNormal, file);
			fileNormal.delete();
			return file;
			}
		return null;
		}

	/**
	 * Sauvegarde l'image de la scène 3D dans le presse-papier système.
	 * Cette méthode requiert qu'un gestionnaire de presse-papier soit installé.
	 *
	 * @see Toolkit#getSystemClipboard()
	 */
	@SuppressWarnings("resource")
	public void copyImageToClipboard()
		{
		final vtkImageData imageData = getCurrentImageData();
		final int width = imageData.GetDimensions()[0];
		final int height = imageData.GetDimensions()[1];

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		vtkUnsignedCharArray scalars = (vtkUnsignedCharArray) imageData.GetPointData().GetScalars();
		int idx = 0;
		for (int y = 1; y <= height; y++)
			{
			for (int x = 0; x < width; x++)
				{
				double[] c = scalars.GetTuple3(idx++);
				image.setRGB(x, height - y, (255 << 24) | (((int) c[0]) << 16) | (((int) c[1]) << 8) | (int) c[2]);
				}
			}

		if (image != null)
			{
			ImageSelection imgSelection = new ImageSelection(image);
			Toolkit tk = Toolkit.getDefaultToolkit();
			Clipboard cb = tk.getSystemClipboard();
			try
				{
				cb.setContents(imgSelection, new ClipboardOwner() {
					public void lostOwnership(Clipboard clipboard, Transferable contents)
						{
						}
				});
				}
			catch (IllegalStateException ise)
				{
				System.err.println("error: " + ise.getMessage());
				// Clipboard.setContents throws IllegalStateException when the clipboard is
				// unavailable; it is logged and then rethrown to the caller.
				throw ise;
				}
			}
		}

	public boolean isRenderSupported(vtkGPUVolumeRayCastMapper volumeMapper, vtkVolumeProperty property)
		{
		// VTK reports support as the integer 1.
		return volumeMapper.IsRenderSupported(panel.GetRenderWindow(), property) == 1;
		}

	/**
	 * Cette classe est prévue pour prendre en charge la fonction du presse-papier du système,
	 * qui accepte les images Java dans la <code>plate-forme</code> et le<code>systeme d'exploitatio</code>.
	 *
	 *
	 */
	@SuppressWarnings("javadoc")
	private static class ImageSelection implements Transferable
		{
		private final Image image;

		public ImageSelection(Image image)
			{
			this.image = image;
			}

		/**
		 * Retourne les flavors pris en charge par cet objet.
		 * @return Les flavors pris en charge 
		 */
		public DataFlavor[] getTransferDataFlavors()
			{
			return new DataFlavor[] { DataFlavor.imageFlavor };
			}

		/**
		 * Renvoie si le flavor spécifié est pris en charge par cet objet.
		 * @param flavor 
		 * @return si le flavor est pris en charge
		 */
		public boolean isDataFlavorSupported(DataFlavor flavor)
			{
			return flavor.equals(DataFlavor.imageFlavor);
			}

		/**
		 * Renvoie l'objet Transferable qui représente les données et son type (flavor).
		 *
		 * @param  flavor 
		 * @return Objet Transferable
		 */
		public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
			{
			if (flavor.equals(DataFlavor.imageFlavor))
				{
				return image;
				}
			else
				{
				throw new UnsupportedFlavorException(flavor);
				}
			}
		}
	
	/**
	 * The value is rebuilt from the panel size, the camera value and whether the render window
	 * exists. It is refreshed on resize, on ancestor changes, after camera transactions and when
	 * the render window is first created.
	 */
	private static class RendererModelNode extends ValueNode<RendererModel> implements IRendererModelNode
		{
		private final ICameraModelNode cameraModelNode;
		private final V3DPanelVTK panel;
		private boolean renderWindowInitialized = false;
	
		public RendererModelNode(ICameraModelNode cameraModelNode, V3DPanelVTK panel)
			{
			this.cameraModelNode = cameraModelNode;
			this.panel = panel;
	
			listenTo(cameraModelNode);
	
			panel.addComponentListener(componentListener);
			panel.addAncestorListener(componentListener);
	
			panel.addPanelListener(panelListener);
			updateValue();
			}
	
		public boolean isSettable()
			{
			return true;
			}
	
		/**
		 * Only the camera part of the given model is applied; size and window state always come
		 * from the panel.
		 */
		public void setValue(RendererModel value)
			{
			cameraModelNode.setValue(value.getCamera());
			}
	
		public ICameraModelNode getCameraModelNode()
			{
			return cameraModelNode;
			}
	
		public Point3D computeWorldToDisplay(Point3D point)
			{
			return panel.computeWorldToDisplay(point);
			}
	
		private class CompListener extends ComponentAdapter implements AncestorListener
			{
			@Override
			public void componentResized(ComponentEvent e)
				{
				updateValue();
				}
	
			public void ancestorAdded(AncestorEvent event)
				{
				updateValue();
				}
	
			public void ancestorRemoved(AncestorEvent event)
				{
				updateValue();
				}
	
			public void ancestorMoved(AncestorEvent event)
				{
				updateValue();
				}
			}

		private class PanelListener implements vtkPanelEx.vtkPanelListener
			{
			public void beginRendering()
				{
				}
	
			public void endRendering()
				{
				}
	
			/**
			 * Once set, renderWindowInitialized is never reset, and the listener is removed after
			 * this first notification.
			 */
			public void renderWindowCreated()
				{
				renderWindowInitialized = true;
				updateValue();
				// inutile d'écouter le panel une fois le renderWindowCreated receptionné
				panel.removePanelListener(panelListener);
				}
			}
	
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException
			{
			updateValue();
			}
	
		private void updateValue()
			{
			changeCurrentValue(new RendererModel(panel.getWidth(), panel.getHeight(), cameraModelNode.getValue(),
			renderWindowInitialized));
			}
	
		/**
		 * These initializers run before the RendererModelNode constructor body even though they
		 * are declared after it. That is why componentListener and panelListener are already
		 * non-null when the constructor registers them.
		 */
		private final CompListener componentListener = new CompListener();
		private final PanelListener panelListener = new PanelListener();
		}

	/**
	 * Static: this affects the paint path of every V3DPanelVTK.
	 */
	public static void specialPaint(boolean b)
		{
		IS_SPECIAL_PAINT = b;
		
		}

	
	}
