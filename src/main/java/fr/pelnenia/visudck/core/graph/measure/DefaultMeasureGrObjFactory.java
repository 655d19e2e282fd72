/*
 * Builds one distance measure per call for a 2D graph. The first left press outside idle mode
 * places both ends at the same point and drags the second. Later presses must land within a few
 * pixels of an end to drag that end. Points are kept in user coordinates, clamped to the context
 * bounds by constrain, and converted to device or draw coordinates only to hit-test and draw. Grab
 * events start on an accepted press and stop on release.
 */
package fr.pelnenia.visudck.core.graph.measure;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.xtools.geom.g2d.GeomUtils;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

/**
 * Builds the distance measures: a segment drawn by a press, drag and release, whose ends can then be dragged, labelled
 * with its length.
 */
public class DefaultMeasureGrObjFactory {

	public MeasureGrObj buildMeasureGrObj(DefaultMeasureContextFactory.MeasureContext context) {
		return new DistanceMeasureGrObj(context);
	}

	private static class DistanceMeasureGrObj extends MeasureGrObj {

		private static final int HANDLE = 4;
		private final DefaultMeasureContextFactory.MeasureContext measureContext;
		/**
		 * Both ends are null until the first press sets them together, so draw checks only
		 * ends[0].
		 */
		private final Point2d[] ends = new Point2d[2];
		/**
		 * Index of the end being dragged, or -1 when none. mouseDragged and mouseReleased do
		 * nothing while it is -1.
		 */
		private int draggedEnd = -1;

		DistanceMeasureGrObj(DefaultMeasureContextFactory.MeasureContext measureContext) {
			this.measureContext = measureContext;
		}

		@Override
		public void draw(Graphics2D g, CoordContext context) {
			if (ends[0] == null || context == null) {
				return;
			}
			final Point2d p0 = ends[0].getTransformed(context.getUser2DrawTransform());
			final Point2d p1 = ends[1].getTransformed(context.getUser2DrawTransform());
			g.setColor(Color.ORANGE);
			g.setStroke(new BasicStroke(1.5f));
			g.draw(new Line2D.Double(p0.getX(), p0.getY(), p1.getX(), p1.getY()));
			for (Point2d p : new Point2d[] {p0, p1}) {
				g.fillRect((int) p.getX() - HANDLE, (int) p.getY() - HANDLE, 2 * HANDLE, 2 * HANDLE);
			}
			// The length is measured in user units, not pixels: ends at (0, 0) and (3, 4) give 5
			// at any zoom.
			final double length = Math.hypot(ends[1].getX() - ends[0].getX(), ends[1].getY() - ends[0].getY());
			g.drawString(measureContext.getFormatter().formatWithUnit(length), (float) (p0.getX() + p1.getX()) / 2 + HANDLE, (float) (p0.getY() + p1.getY()) / 2 - HANDLE);
		}

		@Override
		public boolean mousePressed(MouseEvent evt, CoordContext context) {
			if (context == null || evt.getButton() != MouseEvent.BUTTON1 || isIdleMode()) {
				return false;
			}
			final Point2d user = toUser(evt, context);
			if (ends[0] == null) {
				ends[0] = user;
				ends[1] = user;
				draggedEnd = 1;
			} else {
				draggedEnd = -1;
				for (int i = 0; i < 2; i++) {
					// The hit test compares squared pixel distance with (4 + 1)² = 25, so a press
					// 3 px right and 4 px down from an end still hits it. If both ends are in
					// range, end 1 wins because it is tested last.
					if (GeomUtils.getDistancePow2(ends[i].getTransformed(context.getUser2DevTransform()), new Point2d(evt.getX(), evt.getY())) <= (HANDLE + 1) * (HANDLE + 1)) {
						draggedEnd = i;
					}
				}
				if (draggedEnd < 0) {
					return false;
				}
			}
			startGrabEvents();
			return true;
		}

		@Override
		public boolean mouseDragged(MouseEvent evt, CoordContext context) {
			if (draggedEnd < 0 || context == null) {
				return false;
			}
			ends[draggedEnd] = toUser(evt, context);
			notifyUpdate();
			return true;
		}

		@Override
		public boolean mouseReleased(MouseEvent evt, CoordContext context) {
			if (draggedEnd < 0) {
				return false;
			}
			draggedEnd = -1;
			stopGrabEvents();
			return true;
		}

		@Override
		public Cursor getCurrentCursor(CoordContext context) {
			return ends[0] == null || draggedEnd >= 0 ? Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR) : null;
		}

		private Point2d toUser(MouseEvent evt, CoordContext context) {
			return constrain(new Point2d(evt.getX(), evt.getY()).getTransformed(context.getDev2UserTransform()), measureContext.getBounds());
		}
	}
}
