package fr.pelnenia.civavisu.core.graph.curseur;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Sélection rectangulaire à la souris : un glisser du bouton 1 trace le rectangle et le range dans le noeud de
 * sélection ; au relâchement la sélection est signalée, un double clic l'annule.
 */
public class RectSelCursor extends GrObj {

	/** Reçoit les sélections terminées et leur annulation. */
	public interface NewSelListener {
		/**
		 * @param bounds x1, y1, x2, y2 du point de départ et du point d'arrivée en pixels du composant, puis les
		 *            mêmes points en coordonnées utilisateur (indices 4 à 7)
		 */
		void notifyNewSel(double[] bounds);

		void notifyUnsel();
	}

	private static final int MIN_DRAG = 3;

	private final IValueNode<RectangularArea> selNode;
	private final NewSelListener lst;
	private Point2D start;
	private boolean selecting = false;
	private double[] bounds;
	private Color color;

	public RectSelCursor(IValueNode<RectangularArea> selNode, NewSelListener lst) {
		this.selNode = selNode;
		this.lst = lst;
		notifyUpdateOn(selNode);
	}


	/** Couleur du rectangle ; null : celle du contexte graphique. */
	public void setColor(Color color) {
		this.color = color;
		notifyUpdate();
	}

	@Override
	public void draw(Graphics2D g, CoordContext context) {
		RectangularArea a = selNode.getValue();
		if (a == null) {
			return;
		}
		double[] p = { a.getXmin(), a.getYmin(), a.getXmax(), a.getYmax() };
		context.getUser2DrawTransform().transform(p, 0, p, 0, 2);
		if (color != null) {
			g.setColor(color);
		}
		g.draw(new Rectangle2D.Double(Math.min(p[0], p[2]), Math.min(p[1], p[3]), Math.abs(p[2] - p[0]),
				Math.abs(p[3] - p[1])));
	}

	@Override
	public boolean mousePressed(MouseEvent evt, CoordContext context) {
		start = evt.getButton() == MouseEvent.BUTTON1 ? evt.getPoint() : null;
		return false;
	}

	@Override
	public boolean mouseDragged(MouseEvent evt, CoordContext context) {
		if (start == null || context == null) {
			return false;
		}
		if (!selecting) {
			if (start.distance(evt.getPoint()) < MIN_DRAG || !startGrabEvents()) {
				return false;
			}
			selecting = true;
		}
		double[] b = { start.getX(), start.getY(), evt.getX(), evt.getY(), 0, 0, 0, 0 };
		context.getDev2UserTransform().transform(b, 0, b, 4, 2);
		bounds = b;
		selNode.setValue(new RectangularArea(b[4], b[5], b[6], b[7]));
		return true;
	}

	@Override
	public boolean mouseReleased(MouseEvent evt, CoordContext context) {
		start = null;
		if (!selecting) {
			return false;
		}
		selecting = false;
		stopGrabEvents();
		boolean valid = selNode.getValue() != null;
		selNode.setValue(null);
		if (valid) {
			lst.notifyNewSel(bounds);
		}
		return true;
	}

	@Override
	public boolean mouseClicked(MouseEvent evt, CoordContext context) {
		if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() == 2) {
			lst.notifyUnsel();
			return true;
		}
		return false;
	}

	@Override
	public Cursor getCurrentCursor(CoordContext context) {
		return selecting ? Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR) : null;
	}
}
