/*
 * Clips a path to a rectangle. The path is flattened into straight segments, segment cuts each one
 * with the Liang-Barsky parameter test, and clip joins the kept pieces into a new path, continuing
 * a polyline while pieces touch and starting a new subpath after each gap.
 */
package fr.pelnenia.visudck.core.util.awt;

import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Clips the lines of a path to a rectangle (Liang-Barsky on each segment).
 */
public final class GeneralPathClipper {

	private GeneralPathClipper() {
	}

	public static GeneralPath clip(RectangularArea r, GeneralPath path) {
		final GeneralPath out = new GeneralPath();
		final double[] c = new double[6];
		double x0 = 0, y0 = 0, sx = 0, sy = 0;
		boolean down = false;
		// A flatness of 0.1 turns curves into lines, so only move, line and close segments reach
		// the loop; a close is clipped as a line back to the subpath start.
		for (PathIterator it = path.getPathIterator(null, 0.1); !it.isDone(); it.next()) {
			final int type = it.currentSegment(c);
			if (type == PathIterator.SEG_MOVETO) {
				x0 = sx = c[0];
				y0 = sy = c[1];
				down = false;
				continue;
			}
			final double x1 = type == PathIterator.SEG_CLOSE ? sx : c[0];
			final double y1 = type == PathIterator.SEG_CLOSE ? sy : c[1];
			final double[] s = segment(r, x0, y0, x1, y1);
			if (s != null) {
				// down is true only when the previous piece ended exactly at the unclipped end
				// point, so this piece continues it without a new moveTo.
				if (!down || s[0] != x0 || s[1] != y0) {
					out.moveTo(s[0], s[1]);
				}
				out.lineTo(s[2], s[3]);
				down = s[2] == x1 && s[3] == y1;
			} else {
				down = false;
			}
			x0 = x1;
			y0 = y1;
		}
		return out;
	}

	/** @return the part of the segment inside r, null if none. */
	private static double[] segment(RectangularArea r, double x0, double y0, double x1, double y1) {
		final double dx = x1 - x0, dy = y1 - y0;
		final double[] p = { -dx, dx, -dy, dy };
		final double[] q = { x0 - r.getXmin(), r.getXmax() - x0, y0 - r.getYmin(), r.getYmax() - y0 };
		double t0 = 0, t1 = 1;
		for (int i = 0; i < 4; i++) {
			// A segment parallel to this edge is dropped at once if its start lies outside it; for
			// example, dx 0 with x0 left of xmin gives q[0] negative.
			if (p[i] == 0) {
				if (q[i] < 0) {
					return null;
				}
			} else {
				final double t = q[i] / p[i];
				if (p[i] < 0) {
					t0 = Math.max(t0, t);
				} else {
					t1 = Math.min(t1, t);
				}
			}
		}
		if (t0 > t1) {
			return null;
		}
		// Exact end points are kept when t is 0 or 1, so the equality tests in clip can tell that
		// consecutive pieces join.
		return new double[] { t0 == 0 ? x0 : x0 + t0 * dx, t0 == 0 ? y0 : y0 + t0 * dy, t1 == 1 ? x1 : x0 + t1 * dx,
				t1 == 1 ? y1 : y0 + t1 * dy };
	}
}
