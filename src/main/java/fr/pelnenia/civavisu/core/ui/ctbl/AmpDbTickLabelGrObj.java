/*
 * Draws a short black tick at the right edge of a colour bar for each amplitude in the ticks node,
 * labelled at the left edge with that amplitude shown in the unit node's unit, or as is when there
 * is none.
 */
package fr.pelnenia.civavisu.core.ui.ctbl;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Ticks of a colour bar at given amplitudes (e.g. -3 and -6 dB of the reference), labelled in the bar's unit.
 */
public class AmpDbTickLabelGrObj extends GrObj {

	/**
	 * At most one decimal, without trailing zeros: -6.0 prints "-6", -3.14 prints "-3.1".
	 */
	private static final DecimalFormat FORMAT = new DecimalFormat("0.#");

	private final IUnitNode unitNode;
	private final IValueNode<double[]> ticksNode;

	public AmpDbTickLabelGrObj(IUnitNode unitNode, IValueNode<double[]> ticksNode) {
		this.unitNode = unitNode;
		this.ticksNode = ticksNode;
		if (unitNode != null) {
			notifyUpdateOn(unitNode);
		}
		notifyUpdateOn(ticksNode);
	}

	@Override
	public void draw(Graphics2D g, CoordContext ctx) {
		final double[] ticks = ticksNode.getValue();
		// A null tick array draws nothing.
		if (ticks == null) {
			return;
		}
		final IUnit unit = unitNode == null ? null : unitNode.getValue();
		g.setColor(Color.BLACK);
		for (double t : ticks) {
			// Only the y of this point is used; the user x is set to Xmax just to have a point to
			// transform.
			final Point2D p = ctx.getUser2DrawTransform().transform(new Point2D.Double(ctx.getXmax(), t), null);
			final int y = (int) Math.round(p.getY());
			final int w = (int) ctx.getDrawWidth();
			// Tick is 8 pixels long, ending at the drawing width.
			g.drawLine(w - 8, y, w, y);
			g.drawString(FORMAT.format(unit == null ? t : unit.getDisplayed(t)), 1, y - 1);
		}
	}
}
