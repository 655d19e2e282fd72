/*
 * Draws a horizontal line across the view at the Y value of a node, and lets button 1 drag that
 * line when the node is settable. The position is read from the node on every use, and a
 * non-numeric value hides the line and disables grabbing. A press near the line takes the event
 * grab. Each drag converts the pointer to user Y, clamps it to the view and writes it to the node.
 * Release gives the grab back. Mouse moves only update a hover flag, which together with dragging
 * selects the resize pointer.
 */
package fr.pelnenia.civavisu.core.graph.curseur;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Ligne horizontale (en Y utilisateur) à la valeur d'un noeud numérique. Si le noeud est modifiable, la ligne se
 * déplace à la souris, dans les bornes Y de la vue, et écrit sa nouvelle valeur dans le noeud.
 */
public class HGraphCursor extends AStandardCursor {

	/**
	 * This is the largest distance, in DRAW space units, between the pointer and the line for a
	 * press to grab it.
	 */
	private static final double GRAB_DISTANCE = 3;
	private static final DecimalFormat FORMAT = new DecimalFormat("0.##");

	private final IValueNode node;
	private boolean dragging = false;
	private boolean over = false;

	public HGraphCursor(IValueNode node) {
		this.node = node;
		notifyUpdateOn(node);
	}


	private double getPosition() {
		Object v = node.getValue();
		// A null or non-numeric value gives NaN, which draw and isNear treat as no line.
		return v instanceof Number ? ((Number) v).doubleValue() : Double.NaN;
	}

	/** La ligne dans l'espace DESSIN. */
	private Line2D getLine(CoordContext c) {
		double y = getPosition();
		Point2D p1 = c.getUser2DrawTransform().transform(new Point2D.Double(c.getXmin(), y), null);
		Point2D p2 = c.getUser2DrawTransform().transform(new Point2D.Double(c.getXmax(), y), null);
		return new Line2D.Double(p1, p2);
	}

	private boolean isNear(MouseEvent evt, CoordContext c) {
		if (c == null || Double.isNaN(getPosition())) {
			return false;
		}
		Line2D l = getLine(c);
		// The margins are subtracted so that the component-pixel event is compared with the line
		// in DRAW space. With a left margin of 40, an event at x=140 is tested at x=100.
		return l.ptSegDist(evt.getX() - c.getLmargin(), evt.getY() - c.getTmargin()) <= GRAB_DISTANCE;
	}

	@Override
	public void draw(Graphics2D g, CoordContext context) {
		double y = getPosition();
		if (Double.isNaN(y)) {
			return;
		}
		Line2D l = getLine(context);
		g.draw(l);
		if (isLabelVisible()) {
			// The label sits 2 px right of the line's left end and 2 px above it. Its baseline is
			// never set above the font ascent, so with an ascent of 12 and a line at y=5 the
			// baseline is 12, not 3.
			g.drawString(FORMAT.format(y), (float) Math.min(l.getX1(), l.getX2()) + 2,
					(float) Math.max(Math.min(l.getY1(), l.getY2()) - 2, g.getFontMetrics().getAscent()));
		}
	}

	@Override
	public boolean mousePressed(MouseEvent evt, CoordContext context) {
		// The grab is requested last, so it is only taken when a drag can actually start.
		if (evt.getButton() == MouseEvent.BUTTON1 && node.isSettable() && isNear(evt, context) && startGrabEvents()) {
			dragging = true;
			return true;
		}
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean mouseDragged(MouseEvent evt, CoordContext context) {
		if (!dragging) {
			return false;
		}
		// Unlike isNear, raw event coordinates are used here, through the device-to-user
		// transform.
		double y = context.getDev2UserTransform().transform(new Point2D.Double(evt.getX(), evt.getY()), null).getY();
		// The value is clamped to the view's Y range, so dragging past the edge pins the line
		// there.
		node.setValue(Double.valueOf(context.getUserBounds().getYRange().clamp(y)));
		return true;
	}

	@Override
	public boolean mouseReleased(MouseEvent evt, CoordContext context) {
		if (!dragging) {
			return false;
		}
		dragging = false;
		stopGrabEvents();
		return true;
	}

	@Override
	public boolean mouseMoved(MouseEvent evt, CoordContext context) {
		over = node.isSettable() && isNear(evt, context);
		// The method returns false, so other objects also receive the move.
		return false;
	}

	@Override
	public Cursor getCurrentCursor(CoordContext context) {
		if (dragging || over) {
			return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		}
		return null;
	}

}
