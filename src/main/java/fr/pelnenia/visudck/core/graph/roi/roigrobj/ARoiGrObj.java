/*
 * Draws one ROI from its shape node and edits that node with the mouse. Every edit replaces the
 * whole instance through getWithPoints and setValue, and the listener on the shape and selection
 * nodes turns each change into a redraw. Creation and dragging share the dragging flag: startDrag
 * grabs the events and marks the node ajusting, endDrag undoes both, so each startDrag must be
 * paired with an endDrag. Mouse points are turned into user coordinates and clamped to the
 * external bounds before they are stored; subclasses supply the shape built from the points and
 * say whether it is drawn point by point.
 */
package fr.pelnenia.visudck.core.graph.roi.roigrobj;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.visudck.core.graph.measure.MeasureGrObj;
import fr.pelnenia.visudck.core.graph.roi.IRoiGrObj;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Polygon;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Graphic of a ROI. Built for editing, it lets the user draw a new ROI (press, drag and release; a polygon is drawn
 * click by click and ended by a double click). Afterwards, in {@link ECursorType#Move} mode, the ROI is moved by
 * dragging its inside and reshaped by dragging its control points. The shape node is "ajusting" while the mouse
 * drags.
 */
public abstract class ARoiGrObj<A extends IRoiInstance, R extends IRoiNodeAccessor<? extends IRoiInstance>> extends MeasureGrObj implements IRoiGrObj<A, R> {

	/** Half size of the control point handles, in pixels. */
	public static final int HANDLE = 4;
	/**
	 * Colour used when the ROI has no background colour node or that node holds null.
	 */
	private static final Color DEFAULT_COLOR = new Color(255, 0, 255);

	private final R roiNode;
	private final IROValueNode<RectangularArea> externalBoundsNode;
	/**
	 * Redraws on each change of the shape or of the selection; it is stopped in releaseResources.
	 */
	private final ANodeListener lst = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			notifyUpdate();
		}
	};
	private boolean creating;
	private boolean displayComments;
	private ECursorType currentCursorType = ECursorType.None;
	/** Index of the dragged control point, -1 when the whole ROI is dragged. */
	private int draggedPoint;
	private boolean dragging = false;
	private Point2d dragStart;
	/**
	 * Shape at the press that started a whole-ROI drag; each move translates this saved shape, not
	 * the current one.
	 */
	private IRoiInstance dragOrigin;

	protected ARoiGrObj(R roiNode, IROValueNode<RectangularArea> externalBoundsNode, boolean editing, boolean displayComments) {
		this.roiNode = roiNode;
		this.externalBoundsNode = externalBoundsNode;
		// Creation mode starts only for an edited ROI with no points yet; the shape node must
		// already hold a non-null instance here.
		this.creating = editing && getInstance().getPoints().getNbPoints() == 0;
		this.displayComments = displayComments;
		lst.listenTo(roiNode.getRoiInstanceNode());
		lst.listenTo(roiNode.getSelectedNode());
	}

	/**
	 * @return the shape of the ROI transformed by <code>tr</code>.
	 */
	protected abstract Shape getShape(IRoiInstance roi, AffineTransform tr, boolean closed);

	@Override
	public R getRoiNode() {
		return roiNode;
	}

	@Override
	public void setDisplayComments(boolean displayComments) {
		this.displayComments = displayComments;
		notifyUpdate();
	}

	public ECursorType getCurrentCursorType() {
		return currentCursorType;
	}

	public void setCurrentCursorType(ECursorType type) {
		this.currentCursorType = type;
		notifyUpdate();
	}

	public IRoiInstance getInstance() {
		return roiNode.getRoiInstanceNode().getValue();
	}

	/**
	 * @param point a point of the component (device coordinates).
	 * @return if the point is inside the ROI or on its border.
	 */
	public boolean isIn(CoordContext context, Point point) {
		final IRoiInstance roi = getInstance();
		if (context == null || roi == null || roi.getPoints().getNbPoints() == 0) {
			return false;
		}
		// Uses the device transform because the point comes from the component, whereas draw uses
		// the draw transform.
		final Shape shape = getShape(roi, context.getUser2DevTransform(), true);
		// The 8 pixel wide stroke makes a point within 4 pixels of the outline count as inside,
		// even for an open shape.
		return shape.contains(point) || new BasicStroke(2 * HANDLE).createStrokedShape(shape).contains(point);
	}

	@Override
	public void draw(Graphics2D g, CoordContext context) {
		final IRoiInstance roi = getInstance();
		if (!isVisible() || context == null || roi == null || roi.getPoints().getNbPoints() == 0) {
			return;
		}
		final IROValueNode<Color> colorNode = roiNode.getBackgroundColorNode();
		final Color color = colorNode != null && colorNode.getValue() != null ? colorNode.getValue() : DEFAULT_COLOR;
		final AffineTransform tr = context.getUser2DrawTransform();
		// The outline is left open while the ROI is being created.
		final Shape shape = getShape(roi, tr, !creating);
		// Drawing on a copy keeps the colour and stroke changes off the caller's Graphics; the
		// copy is disposed in finally.
		final Graphics2D g2 = (Graphics2D) g.create();
		try {
			// An active ROI gets a faint fill (alpha 48) and a full colour outline; an idle one
			// gets no fill and a half-transparent outline (alpha 128).
			if (!isIdleMode()) {
				g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 48));
				g2.fill(shape);
			}
			g2.setColor(isIdleMode() ? new Color(color.getRed(), color.getGreen(), color.getBlue(), 128) : color);
			// Selected ROIs get a 2 pixel outline, others 1 pixel; a null selection counts as
			// unselected.
			g2.setStroke(new BasicStroke(Boolean.TRUE.equals(roiNode.getSelectedNode().getValue()) ? 2f : 1f));
			g2.draw(shape);
			// Handles, squares of 2 * HANDLE = 8 pixels centred on each point, appear only on an
			// active ROI being created or in Move mode.
			if (!isIdleMode() && (creating || currentCursorType == ECursorType.Move)) {
				final Polygon pts = roi.getPoints().getTransformed(tr);
				for (int i = 0; i < pts.getNbPoints(); i++) {
					g2.fill(new Rectangle2D.Double(pts.getPoint(i).getX() - HANDLE, pts.getPoint(i).getY() - HANDLE, 2 * HANDLE, 2 * HANDLE));
				}
			}
			final String comment = roiNode.getComment();
			if (displayComments && comment != null) {
				final Rectangle2D bounds = shape.getBounds2D();
				g2.drawString(comment, (float) bounds.getX(), (float) bounds.getY() - 3);
			}
		} finally {
			g2.dispose();
		}
	}

	@Override
	public boolean mousePressed(MouseEvent evt, CoordContext context) {
		// Only the left button edits; other presses are left unhandled.
		if (context == null || evt.getButton() != MouseEvent.BUTTON1) {
			return false;
		}
		final Point2d user = toUser(evt, context);
		final IRoiInstance roi = getInstance();
		if (creating) {
			final Polygon pts = roi.getPoints();
			// On the first press a polygon stores its point twice, the second copy being the one
			// that follows the mouse; other shapes store nothing until the mouse moves.
			if (pts.getNbPoints() == 0) {
				dragStart = user;
				startDrag();
				if (isPolygonal()) {
					setInstance(roi.getWithPoints(new Polygon(user, user)));
				}
			} else if (evt.getClickCount() >= 2) {
				// the double click ends a polygon, without its floating point
				if (pts.getNbPoints() > 3) {
					// Only with more than 3 points, so at least 3 remain; a double click on fewer
					// points is ignored and creation goes on.
					setInstance(roi.getWithPoints(pts.getWithRemovedPoint()));
					creating = false;
					endDrag();
				}
			} else {
				// A single click fixes the floating point by appending a new one, which then
				// follows the mouse.
				setInstance(roi.getWithPoints(pts.getWithAddedPoint(user)));
			}
			// While creating, every left press is consumed, wherever it falls.
			return true;
		}
		// Editing needs Move mode, a settable shape node and a press on the ROI.
		if (currentCursorType == ECursorType.Move && roiNode.getRoiInstanceNode().isSettable() && isIn(context, evt.getPoint())) {
			// Points are compared in device coordinates, within HANDLE + 1 = 5 pixels of the
			// press; a negative index makes the drag move the whole ROI.
			draggedPoint = roi.getPoints().getTransformed(context.getUser2DevTransform())
					.getNearestPointIndex(new Point2d(evt.getX(), evt.getY()), HANDLE + 1);
			dragStart = user;
			dragOrigin = roi;
			startDrag();
			return true;
		}
		// In Selection or Move mode a press on the ROI is consumed without starting a drag.
		return currentCursorType != ECursorType.None && isIn(context, evt.getPoint());
	}

	@Override
	public boolean mouseDragged(MouseEvent evt, CoordContext context) {
		// Dragging and moving share one path, since a polygon being created follows the mouse with
		// no button held.
		return mouseMoved(evt, context);
	}

	@Override
	public boolean mouseMoved(MouseEvent evt, CoordContext context) {
		// Only a drag in progress, or a creation with points already stored, reacts to the mouse.
		if (context == null || !(dragging || creating && getInstance().getPoints().getNbPoints() > 0)) {
			return false;
		}
		final Point2d user = toUser(evt, context);
		final IRoiInstance roi = getInstance();
		final Polygon pts = roi.getPoints();
		// A dragged-out shape gets its two points here: a press at (10,10) and a move to (30,20)
		// give the polygon (10,10),(30,20).
		if (creating) {
			// the last point follows the mouse
			setInstance(roi.getWithPoints(pts.getNbPoints() == 0 ? new Polygon(dragStart, user) : pts.getWithChangedPoint(user, pts.getNbPoints() - 1)));
		} else if (draggedPoint >= 0) {
			setInstance(roi.getWithPoints(pts.getWithChangedPoint(user, draggedPoint)));
		} else {
			// The offset is measured from the press: a press at (10,10) with the mouse at (15,12)
			// moves the saved shape by (5,2), so offsets don't pile up over moves.
			setInstance(dragOrigin.getWithPoints(dragOrigin.getPoints().getTranslated(new Vector2d(user.getX() - dragStart.getX(), user.getY() - dragStart.getY()))));
		}
		return true;
	}

	@Override
	public boolean mouseReleased(MouseEvent evt, CoordContext context) {
		if (!dragging) {
			return false;
		}
		if (creating) {
			// Release keeps dragging and event grabbing on for polygons and for a press with no
			// drag, so later moves still reach this graphic.
			if (isPolygonal() || getInstance().getPoints().getNbPoints() == 0) {
				// a polygon gets its points click by click; a click without drag draws nothing yet
				return true;
			}
			// A dragged-out shape is finished when the button is released.
			creating = false;
		}
		endDrag();
		return true;
	}

	/**
	 * @return if the ROI is drawn point by point.
	 */
	protected abstract boolean isPolygonal();

	@Override
	public String[] getMenuKeys() {
		// The menu is rebuilt from the ROI's contributors on each call.
		return roiNode.getMenuContributorNode().getMenus().getMenuKeys();
	}

	@Override
	public MenuActionsStatus getMenuActions(String menuKey, MouseEvent evt) {
		return new MenuActionsStatus(roiNode.getMenuContributorNode().getMenus().getMenuActions(menuKey, evt), false);
	}

	@Override
	public Cursor getCurrentCursor(CoordContext context) {
		// Crosshair while creating, move cursor while dragging, null otherwise.
		if (creating) {
			return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		}
		return dragging ? Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR) : null;
	}

	@Override
	public void releaseResources() {
		lst.stopAllListening();
		super.releaseResources();
	}

	private Point2d toUser(MouseEvent evt, CoordContext context) {
		// A null bounds node or a null bounds value leaves the point unclamped.
		return constrain(new Point2d(evt.getX(), evt.getY()).getTransformed(context.getDev2UserTransform()), externalBoundsNode != null ? externalBoundsNode.getValue() : null);
	}

	private void startDrag() {
		dragging = true;
		setAjusting(true);
		startGrabEvents();
	}

	private void endDrag() {
		dragging = false;
		stopGrabEvents();
		setAjusting(false);
	}

	private void setAjusting(boolean ajusting) {
		// Only shape nodes that are ADataNode get the ajusting flag; other nodes just receive the
		// values.
		if (roiNode.getRoiInstanceNode() instanceof ADataNode) {
			((ADataNode) roiNode.getRoiInstanceNode()).changeAjusting(ajusting);
		}
	}

	/**
	 * The cast is unchecked, so the instance from getWithPoints must be of the type the node
	 * holds.
	 */
	@SuppressWarnings("unchecked")
	private void setInstance(IRoiInstance roi) {
		((IValueNode<IRoiInstance>) roiNode.getRoiInstanceNode()).setValue(roi);
	}
}
