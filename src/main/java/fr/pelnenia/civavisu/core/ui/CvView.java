/*
 * Draws two layers of graphic objects, ordinary graphics and then service graphics, in a Swing
 * panel through a coordinate context, and routes mouse, wheel, key and drag-gesture input to them.
 * The context lives in an inner value node and is rebuilt from the panel size, the margins, a
 * normalization transform and an optional layout manager. A listener pushes each rebuilt context
 * to both containers and asks for a repaint. Each input event goes first to an object holding a
 * grab. Otherwise it goes to the objects picked by the current group or object-list filter,
 * services before graphics and last-listed first. Otherwise it goes to the service container and
 * then the graphics container. If nothing consumes it, the overridable no-op hooks of this class
 * get it, and the cursor is then recomputed. Right clicks build a popup from menu sections merged
 * from services, graphics and registered contributors.
 */
package fr.pelnenia.civavisu.core.ui;

import fr.pelnenia.check.ConditionUtil;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.GrObjContainer;
import fr.pelnenia.civavisu.core.graph.IGrObj;
import fr.pelnenia.civavisu.core.graph.IProgressStatus;
import fr.pelnenia.civavisu.core.graph.capture.CompositeCapture;
import fr.pelnenia.civavisu.core.graph.capture.ICapture;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.contrib.menu.IMenuContributor;
import fr.pelnenia.xtools.contrib.menu.MenuManager;
import fr.pelnenia.xtools.dn.ADataNodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.math.IntDimension;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class CvView extends JPanel implements ICvView
{
	/**
	 * Shared by every instance and filled once at class load; paintComponent adds these hints to
	 * both layer copies of the Graphics.
	 */
	private static final HashMap<RenderingHints.Key, Object> renderAttrs = new HashMap<RenderingHints.Key, Object>();
	static
	{
		renderAttrs.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		renderAttrs.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		renderAttrs.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	}

	/**
	 * La gestion des nouveaux GrObj nécessite que ce CvView soit Owner pour un grand nombre d'entre eux (pour pouvoir
	 * faire les menus et autres actions là où ils sont déclarés). On utilise donc une inner classe du GrObj pour ça.
	 */
	private class CvViewOwner implements GrObj.Owner
	{
		/**
		 * Returns the enclosing view, so contained objects can reach the Swing component that
		 * receives their events.
		 */
		public CvView getDestinationComponent()
		{
			return CvView.this;
		}

		@Override
		public GrObj.Owner getOwner()
		{
			// Returning null ends the chain that isChildOf walks, so the containers are the roots
			// of the ownership tree.
			return null;
		}

		public FontMetrics getFontMetrics(Font f)
		{
			return CvView.this.getFontMetrics(f);
		}

		public Graphics getGraphicsContext()
		{
			return CvView.this.getGraphics();
		}

		public boolean isActive()
		{
			return true;
		}

		/**
		 * Only the two top containers may grab, and only one at a time: a second grab returns
		 * false until the holder stops. While a grab is held, every input handler sends events
		 * only to the grabber and skips all other dispatch. Any other object gets an
		 * IllegalArgumentException.
		 */
		public boolean startGrabEvents(GrObj grObj)
		{
			if (grObj == grs || grObj == serviceGrs)
			{
				if (grabGrObj == null)
				{
					grabGrObj = grObj;
					return true;
				}
				else
				{
					return false;
				}
			}
			throw new IllegalArgumentException();
		}

		/**
		 * Releases the grab only when the caller is the current holder; otherwise it returns false
		 * and leaves the holder unchanged.
		 */
		public boolean stopGrabEvents(GrObj grObj)
		{
			if (grObj == grs || grObj == serviceGrs)
			{
				if (grabGrObj == grObj)
				{
					grabGrObj = null;
					return true;
				}
				else
				{
					return false;
				}
			}
			throw new IllegalArgumentException();
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			String propName = evt.getPropertyName();
			Object evtEmettor = evt.getSource();
			// Content changes from either container carry the old and new dirty rectangles, which
			// are passed straight to repaint(Rectangle) so that only those areas are redrawn.
			if ((evtEmettor == grs || evtEmettor == serviceGrs)
					&& propName != null && propName.equals("GrObj.Content"))
			{
				Rectangle oldRct = (Rectangle) evt.getOldValue();
				Rectangle newRect = (Rectangle) evt.getNewValue();
				// Both rectangles null is the signal that the whole content changed.
				if ((oldRct == null) && (newRect == null))
				{
					// Il faut tout redessiner
					repaint();
				}
				else
				{
					// Redessine uniquement les "dirty region"
					if (oldRct != null)
					{
						repaint(oldRct);
					}
					if (newRect != null)
					{
						repaint(newRect);
					}
				}
			} else if (evtEmettor == grs && propName != null && propName.equals("GrObj.Progress"))
			{
				updateProgress();
			}
		}
	}

	/**
	 * Snapshot of a progress status and its whole percentage. equals compares both fields, which
	 * lets firePropertyChange drop notifications whose old and new snapshots match.
	 */
	public static class ProgressState implements Cloneable
	{
		public int status;
		public int percent;

		public ProgressState(int status, int percent)
		{
			this.status = status;
			this.percent = percent;
		}

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof ProgressState)
			{
				ProgressState s = (ProgressState) o;
				return s.status == this.status && s.percent == this.percent;
			}
			return false;
		}

		@Override
		public Object clone()
		{
			try
			{
				return super.clone();
			}
			catch (CloneNotSupportedException e)
			{
				// The class implements Cloneable, so Object.clone cannot throw here; null is
				// returned only if this branch is somehow reached with assertions off.
				assert (false);
			}
			return null;
		}
	}

	/**
	 * R?capitulatif des objets graphiques.
	 */
	private class GrObjSet
	{
		/** Ensemble des objets graphiques. */
		public List<GrObj> lsGraphics;
		/** Ensemble des services graphiques. */
		public List<GrObj> lsServices;

		/**
		 * Holds the objects recorded under one group, kept apart by the container they were added
		 * to.
		 */
		public GrObjSet()
		{
			lsGraphics = new ArrayList<GrObj>();
			lsServices = new ArrayList<GrObj>();
		}
	}

	/**
	 * One owner instance serves both containers; its grab and property checks compare the event
	 * source against grs and serviceGrs.
	 */
	private final CvViewOwner owner;

	private IRampColorMapNode ctNode;

	/**
	 * Collection d'objets graphiques ? dessiner.
	 */
	private GrObjContainer grs;

	/**
	 * Collection des services graphiques.
	 */
	private GrObjContainer serviceGrs;

	/**
	 * Maps each group to the objects added with it. Entries are created on first use and removed
	 * only by releaseResources, so a group whose objects were all removed keeps an empty set.
	 */
	private final Map<CvViewGroup, GrObjSet> map;
	/**
	 * The group filter and the object-list filter are mutually exclusive; the setters throw if
	 * both would be set at once.
	 */
	private CvViewGroup currentGroup;
	private List<GrObj> currentGrObjs;

	private final CoordContextNode coordNode;
	private final CoordContextNodeListener ctxLst;
	/**
	 * Cursor the panel had at construction; handleCursor falls back to it when no object supplies
	 * one.
	 */
	private final Cursor defCurs;

	/**
	 * True only while paintComponent runs. paintComponent rebuilds the context, and a change
	 * notification arriving during that time must not request yet another repaint.
	 */
	private boolean painting;

	/**
	 * Last progress snapshot sent with firePropertyChange; null until the first progress event.
	 */
	private ProgressState progressState;
	private final MenuManager<MouseEvent> mnuMgr;

	// L'objet graphique qui effectue des "grabs" et qui retient donc tous les
	// ?v?nements ramen?s ? ce composant.
	private GrObj grabGrObj;

	// DnD

	private DnDDefaultGestureListener dnDGestureListener;

	/**
	 * Recognizes mouse drags on this panel as copy gestures and hands them to dnDGestureListener.
	 */
	private MouseDragGestureRecognizer dgr;

	// Listeners

	private final MouseHandler mouseHandler;

	private final MouseMotionHandler mouseMotionHandler;

	private final MouseWheelHandler mouseWheelHandler;

	private final KeyHandler keyHandler;

	/**
	 * Margins passed to the context rebuild; null until set.
	 */
	private CoordContext.MarginDimension mDims;

	/**
	 * Affiche ou non le menu contextuel de ce CvView. <br>
	 * valeur par d?faut : false.
	 */
	private static Boolean contextMenuUnmanagedSetting;
	private static final boolean contextMenuUnmanaged;
	static
	{
		// Read once at class load. UIManager.getBoolean yields false when the key is absent. When
		// the setting is true, right clicks are not turned into a popup and are dispatched like
		// any other click.
		contextMenuUnmanagedSetting = UIManager.getBoolean("CvView.contextMenuUnmanaged");
		contextMenuUnmanaged = (null != contextMenuUnmanagedSetting) ? contextMenuUnmanagedSetting.booleanValue() : false;
	}

	public CvView(IRampColorMapNode ctNode)
	{
		super();
		// The owner must exist before the containers so that each container is attached to this
		// view from the start.
		owner = new CvViewOwner();
		grs = new GrObjContainer();
		grs.setOwner(owner);

		serviceGrs = new GrObjContainer();
		serviceGrs.setOwner(owner);

		this.map = new HashMap<CvViewGroup, GrObjSet>();
		this.currentGroup = null;
		this.currentGrObjs = null;

		this.coordNode = new CoordContextNode();
		this.ctxLst = new CoordContextNodeListener();
		// Captured before any object changes the cursor, so it is the panel's own default.
		this.defCurs = getCursor();
		this.painting = false;
		this.progressState = null;
		this.mnuMgr = new MenuManager<MouseEvent>();
		this.grabGrObj = null;
		this.mDims = null;

		this.ctNode = ctNode;

		setOpaque(false);
		setFocusable(true);
		// Each handler is kept in a field because releaseResources must remove exactly these
		// instances.
		addMouseListener(mouseHandler = new MouseHandler());
		addMouseMotionListener(mouseMotionHandler = new MouseMotionHandler());
		addMouseWheelListener(mouseWheelHandler = new MouseWheelHandler());
		addKeyListener(keyHandler = new KeyHandler());
		dnDGestureListener = new DnDDefaultGestureListener();
		dgr = DragSource.getDefaultDragSource().createDragGestureRecognizer(MouseDragGestureRecognizer.class, this,
				DnDConstants.ACTION_COPY, dnDGestureListener);

		// Makes each container stop passing an event on once one of its objects has handled it.
		grs.setEvtStopIfHandled(true);
		serviceGrs.setEvtStopIfHandled(true);
		// Done last, so context changes are forwarded to the containers only once they are fully
		// set up.
		this.ctxLst.listenTo(this.coordNode);
	}

	@Override
	public Point getMousePosition() throws HeadlessException
	{
		try
		{
			// A NullPointerException from the Swing lookup is treated as "pointer position
			// unknown", and null is returned.
			return super.getMousePosition();
		}
		catch (NullPointerException e)
		{
			return null;
		}
	}

	@Override
	public Component getComponent()
	{
		return this;
	}

	@Override
	public void addGraphic(int index, GrObj grObj)
	{
		addGraphic(index, grObj, null);
	}

	@Override
	public void addGraphic(int index, GrObj grObj, CvViewGroup grObjGroup)
	{
		GrObjSet grObjSet;
		// Insertion into the container comes first, so the sort below can look up the new object's
		// index.
		this.grs.addGraphic(index, grObj);
		if (null != grObjGroup)
		{
			grObjSet = this.map.get(grObjGroup);
			if (null == grObjSet)
			{
				grObjSet = this.new GrObjSet();
				this.map.put(grObjGroup, grObjSet);
			}
			grObjSet.lsGraphics.add(grObj);
			// Keeps the group list in container order. Example: container [B, C] and group [C];
			// adding A at index 0 gives container [A, B, C], group [C, A], and after the sort [A,
			// C]. The reversed walks in the handlers therefore visit group members in the same
			// order as the container.
			grObjSet.lsGraphics.sort(Comparator.comparingInt(this.grs.getListGraphic()::indexOf));
		}
	}

	@Override
	public void addGraphic(GrObj grObj)
	{
		addGraphic(grObj, null);
	}

	@Override
	public void addGraphic(GrObj grObj, CvViewGroup grObjGroup)
	{
		GrObjSet grObjSet;
		// No sort in this path: when the container appends the object, it is already last in both
		// lists.
		this.grs.addGraphic(grObj);
		if (null != grObjGroup)
		{
			grObjSet = this.map.get(grObjGroup);
			if (null == grObjSet)
			{
				grObjSet = this.new GrObjSet();
				this.map.put(grObjGroup, grObjSet);
			}
			grObjSet.lsGraphics.add(grObj);
		}
	}

	@Override
	public void removeGraphic(GrObj grObj)
	{
		if(this.grs != null) {
			this.grs.removeGraphic(grObj);
		}
		// The object may have been recorded under any group, so every set is searched. Sets left
		// empty stay in the map.
		for (GrObjSet grObjSet : this.map.values())
		{
			grObjSet.lsGraphics.remove(grObj);
		}
	}

	@Override
	public List<GrObj> getListGraphic()
	{
		return this.grs.getListGraphic();
	}

	@Override
	public void addServiceGraphic(int index, GrObj grObj)
	{
		addServiceGraphic(index, grObj, null);
	}

	@Override
	public void addServiceGraphic(int index, GrObj grObj, CvViewGroup grObjGroup)
	{
		GrObjSet grObjSet;
		this.serviceGrs.addGraphic(index, grObj);
		if (null != grObjGroup)
		{
			grObjSet = this.map.get(grObjGroup);
			if (null == grObjSet)
			{
				grObjSet = this.new GrObjSet();
				this.map.put(grObjGroup, grObjSet);
			}
			grObjSet.lsServices.add(grObj);
			// Same ordering rule as for graphics, but against the service container's list.
			grObjSet.lsServices.sort(Comparator.comparingInt(this.serviceGrs.getListGraphic()::indexOf));
		}
	}

	@Override
	public void addServiceGraphic(GrObj grObj)
	{
		addServiceGraphic(grObj, null);
	}

	@Override
	public void addServiceGraphic(GrObj grObj, CvViewGroup grObjGroup)
	{
		GrObjSet grObjSet;
		if(this.serviceGrs != null)
		{
			this.serviceGrs.addGraphic(grObj);
		}
		if (null != grObjGroup)
		{
			grObjSet = this.map.get(grObjGroup);
			if (null == grObjSet)
			{
				grObjSet = this.new GrObjSet();
				this.map.put(grObjGroup, grObjSet);
			}
			grObjSet.lsServices.add(grObj);
		}
	}

	@Override
	public void removeServiceGraphic(GrObj grObj)
	{
		if(this.serviceGrs != null) {
			this.serviceGrs.removeGraphic(grObj);
		}
		for (GrObjSet grObjSet : this.map.values())
		{
			grObjSet.lsServices.remove(grObj);
		}
	}

	@Override
	public void addMenuHandler(IMenuContributor<MouseEvent> handler)
	{
		mnuMgr.addChild(handler);
	}

	@Override
	public void removeMenuHandler(IMenuContributor<MouseEvent> handler)
	{
		mnuMgr.removeChild(handler);
	}

	/**
	 * Change les coordonn?es de la zone affich?e.
	 */
	public void setUserCoord(double xmin, double xmax, double ymin, double ymax)
	{
		// Throws UnsupportedOperationException while a layout manager is set, and does nothing if
		// the bounds are unchanged.
		coordNode.setUserCoord(xmin, xmax, ymin, ymax);
	}

	/**
	 * Change les coordonn?es en X de la zone affich?e.
	 */
	public void setXUserCoord(double xmin, double xmax)
	{
		coordNode.setXUserCoord(xmin, xmax);
	}

	/**
	 * Change les coordonn?es en Y de la zone affich?e.
	 *
	 * @param ymin
	 *            la borne inf?rieure en Y
	 * @param ymax
	 *            la borne sup?rieure en Y
	 */
	public void setYUserCoord(double ymin, double ymax)
	{
		coordNode.setYUserCoord(ymin, ymax);
	}

	@Override
	public void releaseResources()
	{
		// Services are released before graphics. Afterwards both container fields are null, so
		// methods that dereference them without a check, such as setActive, getCapture and
		// paintComponent, can no longer be used.
		if (serviceGrs != null)
		{
			serviceGrs.releaseResources();
			serviceGrs.setOwner(null);
			serviceGrs = null;
		}
		if (grs != null)
		{
			grs.releaseResources();
			grs.setOwner(null);
			grs = null;
		}
		map.clear();
		// Detaches the coordinate node from the layout manager node, so later manager changes no
		// longer rebuild the context.
		coordNode.stopListening(coordNode.zoomMgrNode);
		if (dgr != null)
		{
			dgr.removeDragGestureListener(dnDGestureListener);
			// Unhooks the recognizer from this panel so it stops producing drag gestures for it.
			dgr.setComponent(null);
			dgr = null;
		}
		dnDGestureListener = null;

		// Removing the stored handlers ends all input dispatch to the objects released above.
		removeKeyListener(keyHandler);
		removeMouseListener(mouseHandler);
		removeMouseMotionListener(mouseMotionHandler);
		removeMouseWheelListener(mouseWheelHandler);
	}

	/**
	 * Change l'?tat "actif" de toutes les containers d'objets graphiques de l'afficheur.
	 */
	@Override
	public void setActive(boolean active)
	{
		// Both containers must still exist, so this cannot be called after releaseResources.
		serviceGrs.setActive(active);
		grs.setActive(active);
	}

	/**
	 * Renvoie les coordonn?es d'affichage actuelles.
	 */
	@Override
	public RectangularArea getUserBounds()
	{
		// Reads the node's current context; the bounds reflect the last rebuild and may lag a
		// resize until the next paint.
		return coordNode.getValue().getUserBounds();
	}

	/**
	 * Renvoie l'objet {@link CoordContext} courant de cet <code>ICvView</code>.
	 */
	@Override
	public CoordContext getCoordContext()
	{
		return coordNode.getValue();
	}

	/**
	 * Renvoie l'?l?ment de valeur qui h?berge l'objet {@link CoordContext}. <b>Ne sert pas ? grand chose</b>
	 */
	@Override
	public IValueNode<CoordContext> getCoordContextNode()
	{
		return coordNode;
	}

	/**
	 * Fait une rotation des axes "de 90 degr?s dans le sens direct".
	 */
	@Override
	public void directRotate()
	{
		// Each axis operation edits the normalization transform and immediately rebuilds the
		// context.
		coordNode.directRotate();
	}

	/**
	 * Fait une rotation des axes "de 90 degr?s dans le sens indirect".
	 */
	@Override
	public void reverseRotate()
	{
		coordNode.reverseRotate();
	}

	/**
	 * Fait une sym?trie des axes autour de X.
	 */
	@Override
	public void xMirror()
	{
		coordNode.xMirror();
	}

	/**
	 * Fait une sym?trie des axes autour de Y.
	 */
	@Override
	public void yMirror()
	{
		coordNode.yMirror();
	}

	@Override
	public void setNormalizationTransform(AffineTransform normTr)
	{
		// The node stores a copy, so the caller can keep changing its own transform without
		// affecting the view.
		this.coordNode.setNormalizationTransform(normTr);
	}

	@Override
	public AffineTransform getNormalizationTransform()
	{
		// Returns a copy; changing it does not affect the view.
		return this.coordNode.getNormalizationTransform();
	}

	public IRampColorMapNode getTableCouleurNode()
	{
		return ctNode;
	}

	/* ---------- [Abstraction des ?v?nements re?us ou g?n?r?s] ---------- */

	/* -------------------- [Evenements "souris"] -------------------- */

	/**
	 * Appel? sur un click de souris dans ce composant.<br>
	 * Position des coordonn?es : Position dans la zone de dessin.
	 */
	public void mouseClicked(MouseEvent evt, CoordContext coCtxt)
	{
	}

	/**
	 * Appel? sur un d?placement de la souris en entrant dans ce composant.<br>
	 * Position des coordonn?es : Position dans la zone de dessin.
	 */
	public void mouseEntered(MouseEvent evt, CoordContext coCtxt)
	{
	}

	/**
	 * Appel? sur un d?placement de la souris en sortant de ce composant.<br>
	 * Position des coordonn?es : Position dans la zone de dessin.
	 */
	public void mouseExited(MouseEvent evt, CoordContext coCtxt)
	{
	}

	/**
	 * Appelé sur un appui de bouton de la souris dans ce composant.<br>
	 * Position des coordonn?es : Position dans la zone de dessin.
	 */
	public void mousePressed(MouseEvent evt, CoordContext coCtxt)
	{
	}

	/**
	 * Appelé sur un relâchement de bouton de la souris dans ce composant.<br>
	 * Position des coordonn?es : Position dans la zone de dessin.
	 */
	public void mouseReleased(MouseEvent evt, CoordContext coCtxt)
	{
	}

	/**
	 * Appel? sur un clic bou1 enfonc? avec d?placement de la souris.<br>
	 * Position des coordonn?es : Position dans la zone de dessin.
	 */
	public void mouseDragged(MouseEvent evt, CoordContext coCtxt)
	{
	}

	/**
	 * Appel? sur un d?placement de la souris sans clic.<br>
	 * Position des coordonn?es : Position dans la zone de dessin.
	 */
	public void mouseMoved(MouseEvent evt, CoordContext coCtxt)
	{
	}

	/**
	 * Appelé lorsque la molette tourne.<br>
	 * Position des coordonn?es : Position dans la zone de dessin.
	 */
	public void mouseWheeled(MouseWheelEvent evt, CoordContext coCtxt)
	{
		/*
		 * Permet de faire tourner la molette sans avoir besoin qu'un GrObj l'intercepte et la redistribue ! Pour ce faire, on enl?ve le MouseWheelListener
		 * puis on redistribue l'?v?nement.
		 */
		removeMouseWheelListener(this.mouseWheelHandler);
		// With this panel's own wheel handler removed, AWT hands the re-dispatched event to any
		// remaining wheel listeners or, if none remain, to the nearest ancestor that has one. This
		// is how an unconsumed wheel event reaches, for example, an enclosing scroll pane without
		// re-entering MouseWheelHandler.
		this.dispatchEvent(evt);
		// Restores the handler so that the next wheel event goes through object dispatch again.
		addMouseWheelListener(this.mouseWheelHandler);
	}

	/**
	 * Appel? sur un appui de touche<br>
	 * Position des coordonn?es : Position dans la zone de dessin.
	 */
	public void keyPressed(KeyEvent evt, CoordContext coCtxt)
	{
	}

	/**
	 * Appel? sur un rel?chement de touche<br>
	 * Position des coordonn?es : Position dans la zone de dessin.
	 */
	public void keyReleased(KeyEvent evt, CoordContext coCtxt)
	{
	}

	/**
	 * Appel? sur un appui de touche non modificatrice<br>
	 * Position des coordonn?es : Position dans la zone de dessin.
	 */
	public void keyTyped(KeyEvent evt, CoordContext coCtxt)
	{
	}

	/***
	 * Appel? sur un drag gesture
	 *
	 * @param event
	 *            Le dragEvent
	 * @param coCtxt
	 *            Position des coordonn?es : Position dans la zone de dessin.
	 */
	public void dragGestureRecognized(DragGestureEvent event, CoordContext coCtxt)
	{
	}

	@Override
	public void setZoomManager(IROValueNode<? extends ILayoutManager> mgrNode)
	{
		// The new manager takes over the visible area; from then on the setUserCoord family
		// throws.
		this.coordNode.setZoomManager(mgrNode);
	}

	/**
	 * Indique si ce composant utilise sa transformation de rendu. En g?n?ral, cela n'est le cas que d?s que le composant est "par?" pour s'afficher.
	 */
	public boolean isMapped()
	{
		// Follows Swing's isShowing, so it is false until the panel and all its ancestors are
		// displayed.
		return isShowing();
	}

	@Override
	public void setMarginDims(CoordContext.MarginDimension mDims)
	{
		// Only stored here; the margins take effect at the next rebuild, such as the next paint.
		this.mDims = mDims;
	}

	/**
	 * Builds a context for any size, such as an off-screen capture, without touching the node's
	 * value.
	 */
	@Override
	public CoordContext getCoordContext(IntDimension size)
	{
		CoordContext cc = null;
		ILayoutManager zoomMgr;
		if (this.coordNode.zoomMgrNode != null && (zoomMgr = this.coordNode.zoomMgrNode.getValue()) != null)
		{
			// This path passes no margins and no previous context to the manager, only the size
			// and the normalization transform.
			cc = zoomMgr.computeCoordContext(size, null, this.coordNode.normTr, null);
		}
		else
		{
			CoordContext cCtxt = this.coordNode.getValue();
			// Without a manager, the current user bounds, margins and local transform are kept and
			// only the size is replaced.
			cc = new CoordContext(cCtxt.getUserBounds(), size, cCtxt.getMargins(), cCtxt.getLocalTransform());
		}
		return cc;
	}

	@Override
	public ICapture getCapture(CoordContext coCtxt)
	{
		// Captures the graphics first and the services second, the same order in which they are
		// drawn.
		return new CompositeCapture(new ICapture[] { grs.getCapture(coCtxt), serviceGrs.getCapture(coCtxt) });
	}

// Swing

	@Override
	public void paintComponent(Graphics g)
	{
		painting = true;
		try
		{
			// Rebuilt on every paint so the context follows the current panel size.
			coordNode.buildValue();
			CoordContext cCtxt = coordNode.getValue();
			// A null context comes from a layout manager node that has no manager, or from a
			// manager that returns null.
			if (cCtxt == null)
			{
				// Espaces niul. Le composant doit ?tre invisible donc rien ? dessiner
				return;
			}

			// The panel is not opaque, so Swing does not fill the background here; whatever lies
			// beneath shows through.
			super.paintComponent(g);

			// Dessins des objets graphiques

			Graphics2D g2d = (Graphics2D) g.create();

			try
			{
			g2d.addRenderingHints(renderAttrs);		// Anti-crenelage

			// The clip is set in device space before the transform, so it bounds the drawing area
			// in pixels.
			g2d.clip(cCtxt.getDevClipRect(null));
			g2d.transform(cCtxt.getDraw2DevTransform(null));	// USR -> DRAW -> DEV

			grs.draw(g2d, cCtxt);

			}
			finally
			{
				g2d.dispose();
			}

			// Dessins des services graphiques

			Graphics2D g2d2 = (Graphics2D) g.create();

			try
			{
				// Cyan
				g2d2.setColor(new Color(0, 187, 226));

				g2d2.addRenderingHints(renderAttrs);	// Anti-Cr?nelage

				g2d2.clip(cCtxt.getDevClipRect(null));
				g2d2.transform(cCtxt.getDraw2DevTransform(null));

				// Services are drawn after the graphics, so they appear on top of them.
				serviceGrs.draw(g2d2, cCtxt);
			}
			finally
			{
				g2d2.dispose();
			}
		}
		finally
		{
			painting = false;
		}
	}

// Internals

	// Propre au CvView
	private void fireCoordContextChange(CoordContext cCtxt)
	{
		// After releaseResources the containers are null; this guard turns a late context change
		// into a no-op.
		if (grs != null)
		{
			grs.fireCoordContextChange(cCtxt);
			serviceGrs.fireCoordContextChange(cCtxt);

			// Skipped during paintComponent, which is already drawing with the new context.
			if (!painting)
			{
				repaint();
			}
		}
	}

	/**
	 * Affiche l'un ou les menus qui viennent d'appara?tre suite ? un ?v?nement souris.
	 */
	private void handleContextMenu(MouseEvent mEvt)
	{
		// Actions are grouped by menu key; each key becomes one section of the popup.
		HashMap<String, List<IMenuAction>> map = new HashMap<String, List<IMenuAction>>();
		boolean opaque = true;

		String keys[];

		if ((keys = serviceGrs.getMenuKeys()) != null)
		{
			for (String k : keys)
			{
				GrObj.MenuActionsStatus mStat = serviceGrs.getMenuActions(k, mEvt);
				if (mStat != null && mStat.actions != null && mStat.actions.length != 0)
				{
					ArrayList<IMenuAction> li = (ArrayList<IMenuAction>) map.get(k);
					if (li == null)
					{
						li = new ArrayList<IMenuAction>();
						map.put(k, li);
					}
					for (IMenuAction m : mStat.actions)
					{
						li.add(m);
					}
					// The name runs opposite to the value: the flag stays true while no source has
					// declared itself opaque. Example: one service returns opaque = true, the flag
					// becomes false, and the graphics and the registered contributors are then
					// skipped.
					opaque &= !mStat.opaque;
				}
			}
		}

		if (opaque && (keys = grs.getMenuKeys()) != null)
		{
			for (String k : keys)
			{
				GrObj.MenuActionsStatus mStat = grs.getMenuActions(k, mEvt);
				if (mStat != null && mStat.actions != null && mStat.actions.length != 0)
				{
					ArrayList<IMenuAction> li = (ArrayList<IMenuAction>) map.get(k);
					if (li == null)
					{
						li = new ArrayList<IMenuAction>();
						map.put(k, li);
					}
					for (IMenuAction m : mStat.actions)
					{
						li.add(m);
					}
					opaque &= !mStat.opaque;
				}
			}
		}

		// Les MenuManager enfants sont trait?s en dernier

		if (opaque && (keys = mnuMgr.getMenuKeys()) != null)
		{
			for (String k : keys)
			{
				IMenuAction[] acs = mnuMgr.getMenuActions(k, mEvt);
				if (acs != null && acs.length != 0)
				{
					ArrayList<IMenuAction> li = (ArrayList<IMenuAction>) map.get(k);
					if (li == null)
					{
						li = new ArrayList<IMenuAction>();
						map.put(k, li);
					}
					for (IMenuAction a : acs)
					{
						li.add(a);
					}
				}
			}
		}

		Set eSet = map.entrySet();
		// The sections come from a HashMap, so their order is unspecified. A separator goes before
		// every section except the first.
		if (eSet.size() > 0)
		{
			// Il y a au moins un menu

			JPopupMenu popup = new JPopupMenu();
			boolean sameKey = true;

			Iterator it = eSet.iterator();
			while (it.hasNext())
			{
				Map.Entry e = (Map.Entry) it.next();

				if (sameKey)
				{
					sameKey = false;
				}
				else
				{
					popup.addSeparator();
				}

				Iterator itActs = ((ArrayList<IMenuAction>) e.getValue()).iterator();
				while (itActs.hasNext())
				{
					IMenuAction act = (IMenuAction) itActs.next();

					popup.add(act.getMenuItem());
				}
			}
			// Affiche les menus
			popup.show(mEvt.getComponent(), mEvt.getX(), mEvt.getY());
		}
	}

	/**
	 * D?termine le curseur ? utiliser pour la position ambiante.
	 */
	private void handleCursor(CoordContext coCtxt)
	{
		Cursor c = null;
		List<GrObj> grObjs;
		// Precedence: the grab holder; then the filtered services and the filtered graphics,
		// last-listed first; then the service container and the graphics container; and last the
		// default cursor.
		if (grabGrObj != null)
		{
			c = grabGrObj.getCurrentCursor(coCtxt);
		}
		else if (hasCurrentGrObjFilter())
		{
			if (!(grObjs = this.internalGetCurrentGrObjService()).isEmpty())
			{
				// The walk goes on to the end of the list, but only the first non-null cursor is
				// kept.
				for (GrObj gro : reversed(grObjs))
				{
					if (c == null)
					{
						c = gro.getCurrentCursor(coCtxt);
					}
				}
			}

			if (c == null)
			{
				if (!(grObjs = this.internalGetCurrentGrObjGraphics()).isEmpty())
				{
					for (GrObj gro : reversed(grObjs))
					{
						if (c == null)
						{
							c = gro.getCurrentCursor(coCtxt);
						}
					}
				}
			}
		}
		else
		{
			c = serviceGrs.getCurrentCursor(coCtxt);
			if (c == null)
			{
				c = grs.getCurrentCursor(coCtxt);
			}
		}

		if (c == null)
		{
			c = defCurs;
		}

		setCursor(c);
	}

	/**
	 * Met à jour l'état de progression et le notifie aux écouteurs.
	 */
	private void updateProgress()
	{
		IProgressStatus pStatus = grs.getProgressStatus();

		ProgressState oldState = progressState;

		// Adding 0.5 before the truncating cast rounds non-negative percentages to the nearest
		// whole: 42.5 gives 43 and 42.4 gives 42.
		ProgressState newState = new ProgressState(pStatus.getStatus(), (int) (pStatus.getProgressPercent() + 0.5));
		// The stored copy differs from the fired instance, so a listener that changes the event
		// value cannot change progressState.
		progressState = (ProgressState) newState.clone();

		// Component.firePropertyChange sends nothing when both values are non-null and equal, so a
		// repeated status and percent produces no notification.
		firePropertyChange("GrObj.Progress", oldState, newState);
	}

	/**
	 * Gestionnaire des ?v?nements souris.
	 */
	private class MouseHandler implements MouseListener
	{
		@Override
		public void mouseClicked(MouseEvent e)
		{
			CoordContext cCtxt = coordNode.getValue();
			List<GrObj> grObjs;

			// Unless the setting turns it off, a right click only opens the popup; it reaches
			// neither the objects nor the hook.
			if (e.getButton() == MouseEvent.BUTTON3 && !contextMenuUnmanaged)
			{
				handleContextMenu(e);

				// Cet événement ne doit pas être transmis ! Pas d'appel à CvView.this.mouseClicked()
				return;
			}

			boolean stopEvent = false;

			// The grab holder's return value is ignored: while a grab is held, the event always
			// counts as consumed.
			if (grabGrObj != null)
			{
				grabGrObj.mouseClicked(e, cCtxt);
				stopEvent = true;
			}

			// With a filter, only the objects it picks get the event, services before graphics,
			// and the first one to return true stops the walk.
			if (!stopEvent && hasCurrentGrObjFilter())
			{
				if (!(grObjs = CvView.this.internalGetCurrentGrObjService()).isEmpty())
				{
					for (GrObj gro : reversed(grObjs))
					{
						if (!stopEvent)
						{
							stopEvent = gro.mouseClicked(e, cCtxt);
						}
					}
				}

				if (!stopEvent)
				{
					if (!(grObjs = CvView.this.internalGetCurrentGrObjGraphics()).isEmpty())
					{
						for (GrObj gro : reversed(grObjs))
						{
							if (!stopEvent)
							{
								stopEvent = gro.mouseClicked(e, cCtxt);
							}
						}
					}
				}

			}
			else
			{
				// Without a filter, each container dispatches to its own objects; the services get
				// the first chance.
				if (!stopEvent)
				{
					stopEvent = serviceGrs.mouseClicked(e, cCtxt);
				}

				if (!stopEvent)
				{
					stopEvent = grs.mouseClicked(e, cCtxt);
				}
			}

			if (!stopEvent)
			{
				CvView.this.mouseClicked(e, cCtxt);
			}

			// Recomputed after every event, because handling the event may have changed what the
			// objects want to show.
			handleCursor(cCtxt);
		}

		@Override
		public void mouseEntered(MouseEvent e)
		{
			CoordContext cCtxt = coordNode.getValue();
			List<GrObj> grObjs;

			boolean stopEvent = false;

			if (grabGrObj != null)
			{
				grabGrObj.mouseEntered(e, cCtxt);
				stopEvent = true;
			}

			if (!stopEvent && hasCurrentGrObjFilter())
			{
				if (!(grObjs = CvView.this.internalGetCurrentGrObjService()).isEmpty())
				{
					for (GrObj gro : reversed(grObjs))
					{
						if (!stopEvent)
						{
							stopEvent = gro.mouseEntered(e, cCtxt);
						}
					}
				}

				if (!stopEvent)
				{
					if (!(grObjs = CvView.this.internalGetCurrentGrObjGraphics()).isEmpty())
					{
						for (GrObj gro : reversed(grObjs))
						{
							if (!stopEvent)
							{
								stopEvent = gro.mouseEntered(e, cCtxt);
							}
						}
					}
				}

			}
			else
			{
				if (!stopEvent)
				{
					stopEvent = serviceGrs.mouseEntered(e, cCtxt);
				}

				if (!stopEvent)
				{
					stopEvent = grs.mouseEntered(e, cCtxt);
				}
			}

			if (!stopEvent)
			{
				CvView.this.mouseEntered(e, cCtxt);
			}

			handleCursor(cCtxt);
		}

		@Override
		public void mouseExited(MouseEvent e)
		{
			CoordContext cCtxt = coordNode.getValue();
			List<GrObj> grObjs;

			boolean stopEvent = false;

			if (grabGrObj != null)
			{
				grabGrObj.mouseExited(e, cCtxt);
				stopEvent = true;
			}

			if (!stopEvent && hasCurrentGrObjFilter())
			{
				if (!(grObjs = CvView.this.internalGetCurrentGrObjService()).isEmpty())
				{
					for (GrObj gro : reversed(grObjs))
					{
						if (!stopEvent)
						{
							stopEvent = gro.mouseExited(e, cCtxt);
						}
					}
				}

				if (!stopEvent)
				{
					if (!(grObjs = CvView.this.internalGetCurrentGrObjGraphics()).isEmpty())
					{
						for (GrObj gro : reversed(grObjs))
						{
							if (!stopEvent)
							{
								stopEvent = gro.mouseExited(e, cCtxt);
							}
						}
					}
				}

			}
			else
			{
				if (!stopEvent)
				{
					if (serviceGrs.mouseExited(e, cCtxt))
					{
						stopEvent = true;
					}
				}

				if (!stopEvent)
				{
					if (grs.mouseExited(e, cCtxt))
					{
						stopEvent = true;
					}
				}
			}

			if (!stopEvent)
			{
				CvView.this.mouseExited(e, cCtxt);
			}

			handleCursor(cCtxt);
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
			// Permet d'avoir le focus quand on choisit un nouveau composant.
			if (hasFocus() == false && isRequestFocusEnabled())
			{
				requestFocus();
			}

			CoordContext cCtxt = coordNode.getValue();
			List<GrObj> grObjs;

			boolean stopEvent = false;

			if (grabGrObj != null)
			{
				grabGrObj.mousePressed(e, cCtxt);
				stopEvent = true;
			}

			if (!stopEvent && hasCurrentGrObjFilter())
			{
				if (!(grObjs = CvView.this.internalGetCurrentGrObjService()).isEmpty())
				{
					for (GrObj gro : reversed(grObjs))
					{
						if (!stopEvent)
						{
							stopEvent = gro.mousePressed(e, cCtxt);
						}
					}
				}

				if (!stopEvent)
				{
					if (!(grObjs = CvView.this.internalGetCurrentGrObjGraphics()).isEmpty())
					{
						for (GrObj gro : reversed(grObjs))
						{
							if (!stopEvent)
							{
								stopEvent = gro.mousePressed(e, cCtxt);
							}
						}
					}
				}

			}
			else
			{
				if (!stopEvent)
				{
					if (serviceGrs.mousePressed(e, cCtxt))
					{
						stopEvent = true;
					}
				}

				if (!stopEvent)
				{
					if (grs.mousePressed(e, cCtxt))
					{
						stopEvent = true;
					}
				}
			}

			if (!stopEvent)
			{
				CvView.this.mousePressed(e, cCtxt);
			}

			// Runs even when an object consumed the press, so the cursor stays in step with the
			// objects.
			handleCursor(cCtxt);
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			CoordContext cCtxt = coordNode.getValue();
			List<GrObj> grObjs;

			boolean stopEvent = false;

			if (grabGrObj != null)
			{
				grabGrObj.mouseReleased(e, cCtxt);
				stopEvent = true;
			}

			if (!stopEvent && hasCurrentGrObjFilter())
			{
				if (!(grObjs = CvView.this.internalGetCurrentGrObjService()).isEmpty())
				{
					for (GrObj gro : reversed(grObjs))
					{
						if (!stopEvent)
						{
							stopEvent = gro.mouseReleased(e, cCtxt);
						}
					}
				}

				if (!stopEvent)
				{
					if (!(grObjs = CvView.this.internalGetCurrentGrObjGraphics()).isEmpty())
					{
						for (GrObj gro : reversed(grObjs))
						{
							if (!stopEvent)
							{
								stopEvent = gro.mouseReleased(e, cCtxt);
							}
						}
					}
				}

			}
			else
			{
				if (!stopEvent)
				{
					if (serviceGrs.mouseReleased(e, cCtxt))
					{
						stopEvent = true;
					}
				}

				if (!stopEvent)
				{
					if (grs.mouseReleased(e, cCtxt))
					{
						stopEvent = true;
					}
				}
			}

			if (!stopEvent)
			{
				CvView.this.mouseReleased(e, cCtxt);
			}

			handleCursor(cCtxt);
		}
	}

	/**
	 * Gestionnaire des ?v?nements souris.
	 */
	private class MouseMotionHandler implements MouseMotionListener
	{
		@Override
		public void mouseDragged(MouseEvent e)
		{
			// Drag and move dispatch follow the same grab, filter and container order as the
			// button handlers.
			CoordContext cCtxt = coordNode.getValue();
			List<GrObj> grObjs;

			boolean stopEvent = false;

			if (grabGrObj != null)
			{
				grabGrObj.mouseDragged(e, cCtxt);
				stopEvent = true;
			}

			if (!stopEvent && hasCurrentGrObjFilter())
			{
				if (!(grObjs = CvView.this.internalGetCurrentGrObjService()).isEmpty())
				{
					for (GrObj gro : reversed(grObjs))
					{
						if (!stopEvent)
						{
							stopEvent = gro.mouseDragged(e, cCtxt);
						}
					}
				}

				if (!stopEvent)
				{
					if (!(grObjs = CvView.this.internalGetCurrentGrObjGraphics()).isEmpty())
					{
						for (GrObj gro : reversed(grObjs))
						{
							if (!stopEvent)
							{
								stopEvent = gro.mouseDragged(e, cCtxt);
							}
						}
					}
				}

			}
			else
			{
				if (!stopEvent)
				{
					stopEvent = serviceGrs.mouseDragged(e, cCtxt);
				}

				if (!stopEvent)
				{
					stopEvent = grs.mouseDragged(e, cCtxt);
				}
			}

			if (!stopEvent)
			{
				CvView.this.mouseDragged(e, cCtxt);
			}

			handleCursor(cCtxt);
		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
			CoordContext cCtxt = coordNode.getValue();
			List<GrObj> grObjs;

			boolean stopEvent = false;

			if (grabGrObj != null)
			{
				grabGrObj.mouseMoved(e, cCtxt);
				stopEvent = true;
			}

			if (!stopEvent && hasCurrentGrObjFilter())
			{
				if (!(grObjs = CvView.this.internalGetCurrentGrObjService()).isEmpty())
				{
					for (GrObj gro : reversed(grObjs))
					{
						if (!stopEvent)
						{
							stopEvent = gro.mouseMoved(e, cCtxt);
						}
					}
				}

				if (!stopEvent)
				{
					if (!(grObjs = CvView.this.internalGetCurrentGrObjGraphics()).isEmpty())
					{
						for (GrObj gro : reversed(grObjs))
						{
							if (!stopEvent)
							{
								stopEvent = gro.mouseMoved(e, cCtxt);
							}
						}
					}
				}

			}
			else
			{
				if (!stopEvent)
				{
					stopEvent = serviceGrs.mouseMoved(e, cCtxt);
				}

				if (!stopEvent)
				{
					stopEvent = grs.mouseMoved(e, cCtxt);
				}
			}

			if (!stopEvent)
			{
				CvView.this.mouseMoved(e, cCtxt);
			}

			handleCursor(cCtxt);
		}
	}

	private class KeyHandler implements KeyListener
	{
		@Override
		public void keyPressed(KeyEvent e)
		{
			// Key events take the same dispatch path as mouse events and also refresh the cursor,
			// since a key can change an object's mode.
			CoordContext cCtxt = coordNode.getValue();
			List<GrObj> grObjs;

			boolean stopEvent = false;

			if (grabGrObj != null)
			{
				grabGrObj.keyPressed(e, cCtxt);
				stopEvent = true;
			}

			if (!stopEvent && hasCurrentGrObjFilter())
			{
				if (!(grObjs = CvView.this.internalGetCurrentGrObjService()).isEmpty())
				{
					for (GrObj gro : reversed(grObjs))
					{
						if (!stopEvent)
						{
							stopEvent = gro.keyPressed(e, cCtxt);
						}
					}
				}

				if (!stopEvent)
				{
					if (!(grObjs = CvView.this.internalGetCurrentGrObjGraphics()).isEmpty())
					{
						for (GrObj gro : reversed(grObjs))
						{
							if (!stopEvent)
							{
								stopEvent = gro.keyPressed(e, cCtxt);
							}
						}
					}
				}

			}
			else
			{
				if (!stopEvent)
				{
					stopEvent = serviceGrs.keyPressed(e, cCtxt);
				}

				if (!stopEvent)
				{
					stopEvent = grs.keyPressed(e, cCtxt);
				}
			}

			if (!stopEvent)
			{
				CvView.this.keyPressed(e, cCtxt);
			}

			handleCursor(cCtxt);
		}

		@Override
		public void keyReleased(KeyEvent e)
		{
			CoordContext cCtxt = coordNode.getValue();
			List<GrObj> grObjs;

			boolean stopEvent = false;

			if (grabGrObj != null)
			{
				grabGrObj.keyReleased(e, cCtxt);
				stopEvent = true;
			}

			if (!stopEvent && hasCurrentGrObjFilter())
			{
				if (!(grObjs = CvView.this.internalGetCurrentGrObjService()).isEmpty())
				{
					for (GrObj gro : reversed(grObjs))
					{
						if (!stopEvent)
						{
							stopEvent = gro.keyReleased(e, cCtxt);
						}
					}
				}

				if (!stopEvent)
				{
					if (!(grObjs = CvView.this.internalGetCurrentGrObjGraphics()).isEmpty())
					{
						for (GrObj gro : reversed(grObjs))
						{
							if (!stopEvent)
							{
								stopEvent = gro.keyReleased(e, cCtxt);
							}
						}
					}
				}

			}
			else
			{
				if (!stopEvent)
				{
					stopEvent = serviceGrs.keyReleased(e, cCtxt);
				}

				if (!stopEvent)
				{
					stopEvent = grs.keyReleased(e, cCtxt);
				}
			}

			if (!stopEvent)
			{
				CvView.this.keyReleased(e, cCtxt);
			}

			handleCursor(cCtxt);
		}

		@Override
		public void keyTyped(KeyEvent e)
		{
			CoordContext cCtxt = coordNode.getValue();
			List<GrObj> grObjs;

			boolean stopEvent = false;

			if (grabGrObj != null)
			{
				grabGrObj.keyTyped(e, cCtxt);
				stopEvent = true;
			}

			if (!stopEvent && hasCurrentGrObjFilter())
			{
				if (!(grObjs = CvView.this.internalGetCurrentGrObjService()).isEmpty())
				{
					for (GrObj gro : reversed(grObjs))
					{
						if (!stopEvent)
						{
							stopEvent = gro.keyTyped(e, cCtxt);
						}
					}
				}

				if (!stopEvent)
				{
					if (!(grObjs = CvView.this.internalGetCurrentGrObjGraphics()).isEmpty())
					{
						for (GrObj gro : reversed(grObjs))
						{
							if (!stopEvent)
							{
								stopEvent = gro.keyTyped(e, cCtxt);
							}
						}
					}
				}

			}
			else
			{
				if (!stopEvent)
				{
					stopEvent = serviceGrs.keyTyped(e, cCtxt);
				}

				if (!stopEvent)
				{
					stopEvent = grs.keyTyped(e, cCtxt);
				}
			}

			if (!stopEvent)
			{
				CvView.this.keyTyped(e, cCtxt);
			}

			handleCursor(cCtxt);
		}
	}

	private class MouseWheelHandler implements MouseWheelListener
	{
		/*
		 * Transmet la molette au GrObj qui capture les événements, aux objets graphiques, puis au CvView si aucun ne l'a traitée.
		 */
		@Override
		public void mouseWheelMoved(MouseWheelEvent wEvt)
		{
			CoordContext cCtxt = coordNode.getValue();
			List<GrObj> grObjs;

			boolean stopEvent = false;

			if (grabGrObj != null)
			{
				grabGrObj.mouseWheeled(wEvt, cCtxt);
				stopEvent = true;
			}

			if (!stopEvent && hasCurrentGrObjFilter())
			{
				if (!(grObjs = CvView.this.internalGetCurrentGrObjService()).isEmpty())
				{
					for (GrObj gro : reversed(grObjs))
					{
						if (!stopEvent)
						{
							stopEvent = gro.mouseWheeled(wEvt, cCtxt);
						}
					}
				}

				if (!stopEvent)
				{
					if (!(grObjs = CvView.this.internalGetCurrentGrObjGraphics()).isEmpty())
					{
						for (GrObj gro : reversed(grObjs))
						{
							if (!stopEvent)
							{
								stopEvent = gro.mouseWheeled(wEvt, cCtxt);
							}
						}
					}
				}

			}
			else
			{
				if (!stopEvent)
				{
					if (serviceGrs.mouseWheeled(wEvt, cCtxt))
					{
						stopEvent = true;
					}
				}

				if (!stopEvent)
				{
					if (grs.mouseWheeled(wEvt, cCtxt))
					{
						stopEvent = true;
					}
				}
			}

			if (!stopEvent)
			{
				// The default hook forwards the event outside the view's objects.
				CvView.this.mouseWheeled(wEvt, cCtxt);
			}

			handleCursor(cCtxt);
		}
	}

	private class DnDDefaultGestureListener implements DragGestureListener
	{
		@Override
		public void dragGestureRecognized(DragGestureEvent e)
		{
			// A drag gesture follows the same dispatch order; if nothing consumes it, the no-op
			// hook gets it and no drag starts.
			CoordContext cCtxt = coordNode.getValue();
			List<GrObj> grObjs;

			boolean stopEvent = false;

			if (grabGrObj != null)
			{
				grabGrObj.dragGestureRecognized(e, cCtxt);
				stopEvent = true;
			}

			if (!stopEvent && hasCurrentGrObjFilter())
			{
				if (!(grObjs = CvView.this.internalGetCurrentGrObjService()).isEmpty())
				{
					for (GrObj gro : reversed(grObjs))
					{
						if (!stopEvent)
						{
							stopEvent = gro.dragGestureRecognized(e, cCtxt);
						}
					}
				}

				if (!stopEvent)
				{
					if (!(grObjs = CvView.this.internalGetCurrentGrObjGraphics()).isEmpty())
					{
						for (GrObj gro : reversed(grObjs))
						{
							if (!stopEvent)
							{
								stopEvent = gro.dragGestureRecognized(e, cCtxt);
							}
						}
					}
				}

			}
			else
			{
				if (!stopEvent)
				{
					if (serviceGrs.dragGestureRecognized(e, cCtxt))
					{
						stopEvent = true;
					}
				}

				if (!stopEvent)
				{
					if (grs.dragGestureRecognized(e, cCtxt))
					{
						stopEvent = true;
					}
				}
			}

			if (!stopEvent)
			{
				CvView.this.dragGestureRecognized(e, cCtxt);
			}

			handleCursor(cCtxt);
		}
	}

	private class CoordContextNode extends ValueNode<CoordContext>
	{
		/**
		 * Gestionnaire optionnel des coordonn?es. On utilise un node car ce dernier peut d?clencher une modification de la zone d'affichage sans
		 * v?ritablement changer de LayoutManager.
		 */
		private IROValueNode<? extends ILayoutManager> zoomMgrNode;
		/**
		 * Transformation de normalisation. Cette transformation tr?s particuli?re, n'a normalement de sens que s'il n'y a pas de gestionnaire de zoom. En
		 * effet, elle sera appliqu?e sur l'espace UTILISATEUR !
		 */
		private AffineTransform normTr;

		/**
		 * Starts from a default context so getValue is never null before the first rebuild, even
		 * with no manager set.
		 */
		public CoordContextNode()
		{
			zoomMgrNode = null;
			normTr = new AffineTransform();

			CoordContext cCtxt = new CoordContext();
			changeCurrentValue(cCtxt);
		}

		@Override
		public boolean isSettable()
		{
			// Outside code cannot set the value; it changes only through changeCurrentValue inside
			// this node.
			return false;
		}

		public void directRotate()
		{
			// Edits the transform in place; the rebuild then applies it to the context.
			CoordContext.directRotate(normTr);
			buildValue();
		}

		public void reverseRotate()
		{
			CoordContext.reverseRotate(normTr);
			buildValue();
		}

		public void xMirror()
		{
			CoordContext.xMirror(normTr);
			buildValue();
		}

		public void yMirror()
		{
			CoordContext.yMirror(normTr);
			buildValue();
		}

		public AffineTransform getNormalizationTransform()
		{
			return (AffineTransform) normTr.clone();
		}

		public void setNormalizationTransform(AffineTransform normTr)
		{
			this.normTr = (AffineTransform) normTr.clone();
			buildValue();
		}

		/**
		 * Called when a node this one listens to, such as the layout manager node, changes; the
		 * context is rebuilt from it.
		 */
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException
		{
			buildValue();
		}

		/**
		 * D?finit les limites de la zone affich?e.
		 */
		private void setUserCoord(double xmin, double xmax, double ymin, double ymax)
		{
			// The layout manager owns the visible area; setting bounds by hand is refused.
			if (zoomMgrNode != null)
			{
				// Pas de d?placement de la fen?tre si elle est sous contr?le d'un layout manager
				throw new UnsupportedOperationException();
			}

			CoordContext oCCtxt = getValue();
			// Exact double comparison. Identical bounds leave the value alone, which avoids a
			// needless rebuild and notification.
			if (xmin != oCCtxt.getXmin() || xmax != oCCtxt.getXmax() || ymin != oCCtxt.getYmin() || ymax != oCCtxt.getYmax())
			{
				// newWithUserCoord takes (xmin, ymin, xmax, ymax), a different order from this
				// method's parameters.
				CoordContext cCtxt = oCCtxt.newWithUserCoord(xmin, ymin, xmax, ymax);
				changeCurrentValue(cCtxt);
			}
		}

		/**
		 * D?finit les limites en X de la zone affich?e.
		 */
		private void setXUserCoord(double xmin, double xmax)
		{
			if (zoomMgrNode != null)
			{
				// Pas de d?placement de la fen?tre si elle est sous contr?le d'un layout manager
				throw new UnsupportedOperationException();
			}

			CoordContext oCCtxt = getValue();
			if (xmin != oCCtxt.getXmin() || xmax != oCCtxt.getXmax())
			{
				CoordContext cCtxt = oCCtxt.newWithUserCoord(xmin, oCCtxt.getYmin(), xmax, oCCtxt.getYmax());
				changeCurrentValue(cCtxt);
			}
		}

		/**
		 * D?finit les limites en Y de la zone affich?e.
		 */
		private void setYUserCoord(double ymin, double ymax)
		{
			if (zoomMgrNode != null)
			{
				// Pas de d?placement de la fen?tre si elle est sous contr?le d'un layout manager
				throw new UnsupportedOperationException();
			}

			CoordContext oCCtxt = getValue();
			if (ymin != oCCtxt.getYmin() || ymax != oCCtxt.getYmax())
			{
				CoordContext cCtxt = oCCtxt.newWithUserCoord(oCCtxt.getXmin(), ymin, oCCtxt.getXmax(), ymax);
				changeCurrentValue(cCtxt);
			}
		}

		/**
		 * Ajoute (ou supprime) un gestionnaire de disposition.
		 */
		private void setZoomManager(IROValueNode<? extends ILayoutManager> mgrNode)
		{
			// Moves the listening from the old manager node to the new one. With null, buildValue
			// uses the no-manager branch.
			stopListening(zoomMgrNode);
			zoomMgrNode = mgrNode;
			listenTo(zoomMgrNode);
			buildValue();
		}

		private void buildValue()
		{
			CoordContext cCtxt = null;

			// Current panel size; it is 0 by 0 until Swing lays the panel out.
			IntDimension dim = new IntDimension(getWidth(), getHeight());

			if (zoomMgrNode != null)
			{
				ILayoutManager mgr = zoomMgrNode.getValue();
				if (mgr != null)
				{
					// The manager gets the margins, a copy of the normalization transform and the
					// previous context, so it cannot change the stored transform.
					cCtxt = mgr.computeCoordContext(dim, mDims, (AffineTransform) normTr.clone(), getValue());
				}
			}
			else
			{
				CoordContext cCtxt_old = getValue();
				// Without a manager, the user bounds are kept and only the size, margins and
				// transform are renewed.
				cCtxt = new CoordContext(cCtxt_old.getUserBounds(), dim, mDims, (AffineTransform) normTr.clone());
			}
			changeCurrentValue(cCtxt);
		}
	}

	private class CoordContextNodeListener extends ADataNodeListener
	{
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException
		{
			// Forwards each finished change of the coordinate node to the containers and triggers
			// a repaint.
			fireCoordContextChange(coordNode.getValue());
		}
	}

	@Override
	public CvViewGroup getCurrentGroup()
	{
		return this.currentGroup;
	}

	@Override
	public void setCurrentGroup(CvViewGroup group)
	{
		// Throws IllegalStateException while an object-list filter is set; clear it first with
		// setNoCurrentGrObjs.
		checkGrObjFilterCoherency(group, currentGrObjs);
		currentGroup = group;
	}

	@Override
	public void setNoCurrentGroup()
	{
		currentGroup = null;
	}

	@Override
	public List<GrObj> getCurrentGrObjs()
	{
		return currentGrObjs;
	}

	@Override
	public void setCurrentGrObjs(List<GrObj> grObjs)
	{
		if (grObjs != null)
		{
			// A null entry is rejected before the filter is stored; a null list means "no list
			// filter".
			ConditionUtil.checkDoNotContainNullValue(grObjs, "currentGrObjs");
		}

		// Throws while a group filter is set; clear it first with setNoCurrentGroup.
		checkGrObjFilterCoherency(currentGroup, grObjs);
		currentGrObjs = grObjs;
	}

	@Override
	public void setNoCurrentGrObjs()
	{
		currentGrObjs = null;
	}

	/**
	 *
	 * @param original
	 * 		The original list.
	 * @return
	 * 		An Iterable over a reverse view of the provided list.
	 */
	public static <T> Reversed<T> reversed(List<T> original)
	{
		// A live view of the list, not a copy: changes to the list show through, and remove on the
		// iterator removes from the list.
		return new Reversed<>(original);
	}

	private static class Reversed<T> implements Iterable<T>
	{
		private final List<T> original;

		public Reversed(List<T> original)
		{
			super();
			this.original = original;
		}

		@Override
		public Iterator<T> iterator()
		{
			// Starts past the last element, so hasPrevious and previous walk the list from the end
			// to the front.
			final ListIterator<T> i = original.listIterator(original.size());

			return new Iterator<T>()
			{
				@Override
				public boolean hasNext()
				{
					return i.hasPrevious();
				}
				@Override
				public T next()
				{
					return i.previous();
				}
				@Override
				public void remove()
				{
					i.remove();
				}
			};
		}
	}

	private boolean hasCurrentGrObjFilter()
	{
		// The handlers use filtered dispatch only when this is true.
		return currentGroup != null || currentGrObjs != null;
	}

	private List<GrObj> internalGetCurrentGrObjService()
	{
		assert checkGrObjFilterCoherency();
		List<GrObj> filteredList = Collections.emptyList();
		if (currentGroup != null)
		{
			filteredList = internalGetGrObjServiceFor(currentGroup);
		}
		else if (currentGrObjs != null)
		{
			filteredList = filterGrObjs(currentGrObjs, this.serviceGrs);
		}
		else
		{
			// Reached only with no filter; the whole service container then acts as a single
			// dispatch target.
			filteredList = Collections.singletonList(this.serviceGrs);
		}
		return filteredList;
	}

	private List<GrObj> internalGetCurrentGrObjGraphics()
	{
		assert checkGrObjFilterCoherency();
		List<GrObj> filteredList = Collections.emptyList();
		if (currentGroup != null)
		{
			filteredList = internalGetGrObjGraphicsFor(currentGroup);
		}
		else if (currentGrObjs != null)
		{
			// Keeps only the listed objects that lie under the graphics container, so one list
			// mixing graphics and services is split between the two passes.
			filteredList = filterGrObjs(currentGrObjs, this.grs);
		}
		else
		{
			filteredList = Collections.singletonList(this.grs);
		}
		return filteredList;
	}

	private List<GrObj> internalGetGrObjServiceFor(CvViewGroup group)
	{
		List<GrObj> services = new ArrayList<>();
		for (Map.Entry<CvViewGroup, GrObjSet> entry : this.map.entrySet())
		{
			// An object recorded under several matching groups appears once for each of them.
			if (group.isSet(entry.getKey()))
			{
				services.addAll(entry.getValue().lsServices);
			}
		}
		return services;
	}

	private List<GrObj> internalGetGrObjGraphicsFor(CvViewGroup group)
	{
		List<GrObj> graphics = new ArrayList<>();
		for (Map.Entry<CvViewGroup, GrObjSet> entry : this.map.entrySet())
		{
			if (group.isSet(entry.getKey()))
			{
				graphics.addAll(entry.getValue().lsGraphics);
			}
		}
		return graphics;
	}

	private boolean checkGrObjFilterCoherency()
	{
		return checkGrObjFilterCoherency(currentGroup, currentGrObjs);
	}

	/**
	 * Returns true, so it can be used inside an assert, and throws when both filters would be set
	 * at once.
	 */
	private static boolean checkGrObjFilterCoherency(CvViewGroup group, List<GrObj> grObjs)
	{
		if (group != null && grObjs != null)
		{
			throw new IllegalStateException("There can't be both a group and a grObjs filter.");
		}
		return true;
	}

	private static List<GrObj> filterGrObjs(List<GrObj> grObjs, GrObj.Owner topOwner)
	{
		assert ConditionUtil.checkDoNotContainNullValue(grObjs, "grObjs");
		assert topOwner != null;
		List<GrObj> selectedGrObjs = new ArrayList<>();
		for (GrObj grObj : grObjs)
		{
			// An object is kept if it is the container itself or lies anywhere below it in the
			// ownership chain.
			if (grObj == topOwner || isChildOf(grObj, topOwner))
			{
				selectedGrObjs.add(grObj);
			}
		}
		return selectedGrObjs;
	}

	private static boolean isChildOf(IGrObj refGrObj, GrObj.Owner topOwner)
	{
		assert refGrObj != null;
		assert topOwner != null;
		// Expects the object to have an owner; the asserts in the next overload reject a null
		// owner.
		return refGrObj.getOwner() == topOwner || isChildOf(refGrObj.getOwner(), topOwner);
	}

	private static boolean isChildOf(GrObj.Owner obj, GrObj.Owner topOwner)
	{
		assert obj != null;
		assert topOwner != null;
		// Climbs one owner at a time; the chain ends at the view's owner, whose getOwner returns
		// null, and the result is then false.
		GrObj.Owner parent = obj.getOwner();
		boolean isChild = false;
		if (parent != null)
		{
			if (parent == topOwner)
			{
				isChild = true;
			}
			else
			{
				isChild = isChildOf(parent, topOwner);
			}
		}
		return isChild;
	}
}
