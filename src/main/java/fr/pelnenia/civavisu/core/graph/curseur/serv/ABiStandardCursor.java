/*
 * Draws up to two cross-hair cursors from pairs of X/Y nodes in user coordinates, with optional
 * translucent thickness bands. Button 1 pressed near a line of a shown cursor takes the event
 * grab. Then drags write the clamped pointer position into the grabbed node or nodes, and release
 * frees the grab. The field dragged links these calls: mousePressed sets it, and mouseDragged,
 * mouseReleased and getCurrentCursor do nothing special while it is -1.
 */
package fr.pelnenia.civavisu.core.graph.curseur.serv;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Two cross-hair cursors (a vertical line at x, a horizontal line at y), positioned by quantity nodes in user
 * coordinates and moved by dragging their lines. The number of cursors shown is 0, 1 or 2. A section thickness, when
 * given, is drawn as a band around each line.
 */
public abstract class ABiStandardCursor extends GrObj {

	private static final double GRAB_DISTANCE = 4;

	/**
	 * Index 0 holds the first cursor and index 1 the second, in both arrays.
	 */
	private final IValueNode<Double>[] xNodes;
	private final IValueNode<Double>[] yNodes;
	private IROValueNode<? extends Number> xThickness = null;
	private IROValueNode<? extends Number> yThickness = null;
	private int count = 1;
	/**
	 * The value is -1 when no drag is active. dragX and dragY say which lines of the dragged
	 * cursor follow the pointer. Both are true when the press lands where the two lines cross.
	 */
	private int dragged = -1;
	private boolean dragX, dragY;

	@SuppressWarnings("unchecked")
	protected ABiStandardCursor(IValueNode<Double> x1, IValueNode<Double> y1, IValueNode<Double> x2, IValueNode<Double> y2) {
		this.xNodes = new IValueNode[] { x1, x2 };
		this.yNodes = new IValueNode[] { y1, y2 };
		for (int i = 0; i < 2; i++) {
			notifyUpdateOn(xNodes[i]);
			notifyUpdateOn(yNodes[i]);
		}
	}

	/** Number of cursors shown (0, 1 or 2). */
	public void setCursorCount(int count) {
		// The count is not range-checked. The loops use Math.min(count, 2), so values above 2 act
		// as 2 and values of 0 or less show nothing.
		this.count = count;
		notifyUpdate();
	}

	public void initSectionThickness(IROValueNode<? extends Number> xThicknessNode, IROValueNode<? extends Number> yThicknessNode) {
		this.xThickness = xThicknessNode;
		this.yThickness = yThicknessNode;
		if (xThicknessNode != null) {
			notifyUpdateOn(xThicknessNode);
		}
		if (yThicknessNode != null) {
			notifyUpdateOn(yThicknessNode);
		}
	}

	private static double value(IROValueNode<? extends Number> node) {
		final Number v = node == null ? null : node.getValue();
		// A null node or a null value gives NaN, which hides the matching line and band.
		return v == null ? Double.NaN : v.doubleValue();
	}

	public Color getCursorColor(int index) {
		// Index 0 takes Cursor1Color and every other index takes Cursor2Color.
		return GraphicTools.getInstance().getColorNode(index == 0 ? "Cursor1Color" : "Cursor2Color").getValue();
	}

	@Override
	public void draw(Graphics2D g, CoordContext ctx) {
		for (int i = 0; i < Math.min(count, 2); i++) {
			final double x = value(xNodes[i]), y = value(yNodes[i]);
			g.setColor(getCursorColor(i));
			drawCursor(g, ctx, i, x, y);
		}
	}

	/**
	 * Draws one cursor (lines in DRAW space, with the section bands).
	 */
	protected void drawCursor(Graphics2D g, CoordContext ctx, int index, double x, double y) {
		final AffineTransform tr = ctx.getUser2DrawTransform();
		final double tx = value(xThickness), ty = value(yThickness);
		// NaN fails > 0, so a missing thickness draws no band. The band is centred on the line:
		// x=10 with tx=2 covers 9 to 11 over the whole Y range, and min/abs keep it valid when the
		// bounds are inverted.
		if (tx > 0 && !Double.isNaN(x)) {
			band(g, tr, new Rectangle2D.Double(x - tx / 2, Math.min(ctx.getYmin(), ctx.getYmax()), tx, Math.abs(ctx.getYmax() - ctx.getYmin())));
		}
		if (ty > 0 && !Double.isNaN(y)) {
			band(g, tr, new Rectangle2D.Double(Math.min(ctx.getXmin(), ctx.getXmax()), y - ty / 2, Math.abs(ctx.getXmax() - ctx.getXmin()), ty));
		}
		if (!Double.isNaN(x)) {
			g.draw(tr.createTransformedShape(new Line2D.Double(x, ctx.getYmin(), x, ctx.getYmax())));
		}
		if (!Double.isNaN(y)) {
			g.draw(tr.createTransformedShape(new Line2D.Double(ctx.getXmin(), y, ctx.getXmax(), y)));
		}
	}

	private static void band(Graphics2D g, AffineTransform tr, Rectangle2D r) {
		final Graphics2D g2 = (Graphics2D) g.create();
		// The 25% alpha is set on a copy, so the lines drawn afterwards on g stay opaque.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
		g2.fill(tr.createTransformedShape(r));
		g2.dispose();
	}

	private double distance(MouseEvent evt, CoordContext ctx, boolean alongX, double v) {
		if (Double.isNaN(v)) {
			// MAX_VALUE keeps a missing position from ever being within GRAB_DISTANCE.
			return Double.MAX_VALUE;
		}
		final Line2D l = alongX ? new Line2D.Double(v, ctx.getYmin(), v, ctx.getYmax()) : new Line2D.Double(ctx.getXmin(), v, ctx.getXmax(), v);
		final AffineTransform tr = ctx.getUser2DevTransform();
		// The line is mapped to device pixels, so its distance compares directly with the raw
		// event coordinates and GRAB_DISTANCE.
		return new Line2D.Double(tr.transform(l.getP1(), null), tr.transform(l.getP2(), null)).ptSegDist(evt.getX(), evt.getY());
	}

	@Override
	public boolean mousePressed(MouseEvent evt, CoordContext ctx) {
		if (evt.getButton() != MouseEvent.BUTTON1) {
			return false;
		}
		// The search runs from the last shown cursor to the first. When both cursors are near the
		// pointer, the second one is grabbed.
		for (int i = Math.min(count, 2) - 1; i >= 0; i--) {
			dragX = xNodes[i].isSettable() && distance(evt, ctx, true, value(xNodes[i])) <= GRAB_DISTANCE;
			dragY = yNodes[i].isSettable() && distance(evt, ctx, false, value(yNodes[i])) <= GRAB_DISTANCE;
			if ((dragX || dragY) && startGrabEvents()) {
				dragged = i;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean mouseDragged(MouseEvent evt, CoordContext ctx) {
		if (dragged < 0) {
			return false;
		}
		final Point2D p = ctx.getDev2UserTransform().transform(new Point2D.Double(evt.getX(), evt.getY()), null);
		if (dragX) {
			// Each coordinate is clamped to the view's user bounds, so a cursor cannot be dragged
			// out of the view.
			xNodes[dragged].setValue(ctx.getUserBounds().getXRange().clamp(p.getX()));
		}
		if (dragY) {
			yNodes[dragged].setValue(ctx.getUserBounds().getYRange().clamp(p.getY()));
		}
		return true;
	}

	@Override
	public boolean mouseReleased(MouseEvent evt, CoordContext ctx) {
		if (dragged < 0) {
			return false;
		}
		dragged = -1;
		stopGrabEvents();
		return true;
	}

	@Override
	public Cursor getCurrentCursor(CoordContext context) {
		// The move pointer is only shown while a cursor is being dragged; null leaves the choice
		// to others.
		return dragged >= 0 ? Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR) : null;
	}
}
