/*
 * Draws a graduated scale for one user axis of a coordinate context. Each draw maps the axis's
 * user extent to two screen points and picks the bottom or left layout from their screen
 * direction. It asks ticks for round values in the displayed unit and converts each back to raw to
 * place it, then writes the title. The setters and the unit node feed the colours, flags and unit
 * that draw reads.
 */
package fr.pelnenia.visudck.core.graph.scale;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Graduated scale of one user axis of a view, drawn along the bottom edge when that axis is horizontal on the screen,
 * along the left edge otherwise. Ticks fall on round values of the displayed unit.
 */
public abstract class ABasicScaleGrObj extends GrObj {

	/**
	 * Height of the bottom band; the left layout uses three bands as its strip width, so left
	 * ticks end at x = 54.
	 */
	private static final int BAND = 18;
	private static final DecimalFormat FORMAT = new DecimalFormat("0.###");

	private final String title;
	private final IUnitNode unitNode;
	private final boolean userX;
	private Color backgroundColor = null;
	private Color textColor = Color.BLACK;
	private Color labelColor = Color.BLACK;
	private boolean unitVisible = false;

	protected ABasicScaleGrObj(String title, IUnitNode unitNode, IROValueNode<Boolean> multiViewEnableNode, boolean userX) {
		this.title = title;
		this.unitNode = unitNode;
		this.userX = userX;
		// Either node may be null; only the non-null ones are passed to notifyUpdateOn.
		if (unitNode != null) {
			notifyUpdateOn(unitNode);
		}
		if (multiViewEnableNode != null) {
			notifyUpdateOn(multiViewEnableNode);
		}
	}

	public void setBackgroundColor(Color color) {
		this.backgroundColor = color;
		notifyUpdate();
	}

	public void setTextColor(Color color) {
		this.textColor = color;
		notifyUpdate();
	}

	/** Colour of the tick values. */
	public void setLabelColor(Color color) {
		this.labelColor = color;
		notifyUpdate();
	}

	public void setUnitVisible(boolean visible) {
		this.unitVisible = visible;
		notifyUpdate();
	}

	public String getTitle() {
		final IUnit unit = unitNode == null ? null : unitNode.getValue();
		// The unit name is appended in parentheses only when unitVisible is set and a unit with a
		// non-null name exists.
		return unitVisible && unit != null && unit.getName() != null ? title + " (" + unit.getName() + ")" : title;
	}

	/** @return the tick values, in displayed unit, over the displayed interval [d0, d1] (either order). */
	private static double[] ticks(double d0, double d1, int maxCount) {
		final double lo = Math.min(d0, d1), hi = Math.max(d0, d1);
		// A zero span, NaN bounds or an infinite span yields no ticks, so draw then writes only
		// the title.
		if (!(hi > lo) || Double.isInfinite(hi - lo)) {
			return new double[0];
		}
		final double raw = (hi - lo) / Math.max(maxCount, 1);
		final double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		// The step is the first of 1, 2, 5 or 10 times the power of ten at or below raw that is
		// not below raw. For 0..37 with maxCount 5, raw is 7.4, mag is 1 and step is 10, giving
		// ticks 0, 10, 20 and 30.
		final double step = raw <= mag ? mag : raw <= 2 * mag ? 2 * mag : raw <= 5 * mag ? 5 * mag : 10 * mag;
		// The 1e-9 tolerance keeps a bound that is a multiple of step among the ticks despite
		// rounding.
		final long first = (long) Math.ceil(lo / step - 1e-9), last = (long) Math.floor(hi / step + 1e-9);
		final double[] t = new double[(int) Math.max(0, last - first + 1)];
		for (int i = 0; i < t.length; i++) {
			t[i] = (first + i) * step;
		}
		return t;
	}

	@Override
	public void draw(Graphics2D g, CoordContext ctx) {
		final IUnit unit = unitNode == null ? null : unitNode.getValue();
		final AffineTransform tr = ctx.getUser2DrawTransform();
		final double u0 = userX ? ctx.getXmin() : ctx.getYmin(), u1 = userX ? ctx.getXmax() : ctx.getYmax();
		final double other = userX ? ctx.getYmin() : ctx.getXmin();
		// Both ends are taken at the other axis's minimum, so p0 and p1 lie on the edge the scale
		// is drawn along.
		final Point2D p0 = tr.transform(userX ? new Point2D.Double(u0, other) : new Point2D.Double(other, u0), null);
		final Point2D p1 = tr.transform(userX ? new Point2D.Double(u1, other) : new Point2D.Double(other, u1), null);
		// User X may be vertical on screen; the larger screen delta decides the layout.
		final boolean horizontal = Math.abs(p1.getX() - p0.getX()) >= Math.abs(p1.getY() - p0.getY());
		final double w = ctx.getDrawWidth(), h = ctx.getDrawHeight();
		if (backgroundColor != null) {
			// The background keeps its RGB but gets alpha 170, so the view shows through the band.
			g.setColor(new Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue(), 170));
			if (horizontal) {
				g.fillRect(0, (int) h - BAND, (int) w, BAND);
			} else {
				g.fillRect(0, 0, BAND * 3, (int) h);
			}
		}
		final FontMetrics fm = g.getFontMetrics();
		final double d0 = unit == null ? u0 : unit.getDisplayed(u0), d1 = unit == null ? u1 : unit.getDisplayed(u1);
		final double len = horizontal ? w : h;
		// Roughly one tick per 80 pixels horizontally or 40 vertically, never asking for fewer
		// than 2.
		for (double t : ticks(d0, d1, (int) Math.max(2, len / (horizontal ? 80 : 40)))) {
			final double raw = unit == null ? t : unit.getRaw(t);
			// The tick goes back to raw so its position can be interpolated linearly between the
			// screen ends p0 and p1.
			final double rel = (raw - u0) / (u1 - u0);
			final double pos = horizontal ? p0.getX() + rel * (p1.getX() - p0.getX()) : p0.getY() + rel * (p1.getY() - p0.getY());
			final String s = FORMAT.format(t);
			g.setColor(labelColor);
			if (horizontal) {
				g.drawLine((int) pos, (int) h - BAND, (int) pos, (int) h - BAND + 4);
				g.drawString(s, (float) (pos - fm.stringWidth(s) / 2.), (float) (h - 3));
			} else {
				g.drawLine(BAND * 3 - 4, (int) pos, BAND * 3, (int) pos);
				// Adding half the ascent to the baseline centres the label on its tick.
				g.drawString(s, 2f, (float) (pos + fm.getAscent() / 2.));
			}
		}
		g.setColor(textColor);
		final String text = getTitle();
		if (text != null) {
			if (horizontal) {
				// The title is right-aligned just above the band, or placed at the top right of
				// the strip.
				g.drawString(text, (float) (w - fm.stringWidth(text) - 4), (float) (h - BAND - 3));
			} else {
				g.drawString(text, (float) (BAND * 3 + 4), (float) fm.getAscent() + 2);
			}
		}
	}
}
