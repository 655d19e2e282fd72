/*
 * Tracks two user-space rectangles, the full external bounds and an optional zoomed area, and
 * publishes a new layout manager as its node value after each change. A layout manager turns a
 * drawing size, margins and a viewport transform into a CoordContext built from the zoomed area
 * made valid against the external bounds, or null when the size is zero or missing. In isometric
 * mode the context is then widened along one axis so one user unit on X and aspectRatio units on Y
 * draw at equal lengths. Layout managers read the fields when they compute, not when they are
 * built.
 */
package fr.pelnenia.civavisu.core.ui;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import fr.pelnenia.xtools.math.IntDimension;

import java.awt.geom.AffineTransform;

public class StdZoomManager extends ValueNode<ILayoutManager> implements IZoomManager {

	/**
	 * Same argument order as in setXExternalRange (xMin, yMin, xMax, yMax), so the default spans x
	 * 0 to 1 with yMin 1 and yMax 0.
	 */
	private RectangularArea extfr = new RectangularArea(0, 1, 1, 0);

	/**
	 * Null means no zoom: getZoomedUserBounds falls back to extfr, and undo resets it to null.
	 */
	private RectangularArea targetfr = null;

	private boolean iso = false;

	private double aspectRatio = 1;

	@Override
	public void setExternalUserBounds(RectangularArea area) {
		this.extfr = area;
		rebuildLayoutManager();

	}

	@Override
	public void setXExternalRange(double xMin, double xMax) {
		// Replaces only the X range, keeping the current Y limits, and rebuilds through
		// setExternalUserBounds.
		setExternalUserBounds(new RectangularArea(xMin, extfr.getYmin(), xMax, extfr.getYmax()));
	}

	@Override
	public void setYExternalRange(double yMin, double yMax) {
		setExternalUserBounds(new RectangularArea(extfr.getXmin(), yMin, extfr.getXmax(), yMax));
	}

	@Override
	public void setZoomedUserBounds(RectangularArea area) {
		this.targetfr = area;
		rebuildLayoutManager();
	}

	@Override
	public RectangularArea getSelectionBound(RectangularArea area) {
		// Aligns the requested area with extfr and then intersects it with extfr.
		return area.getAligned(extfr).getIntersection(extfr);
	}

	@Override
	public RectangularArea getExternalUserBounds() {
		return extfr;
	}

	@Override
	public RectangularArea getZoomedUserBounds() {
		return targetfr == null ? extfr : targetfr;
	}

	public boolean isAxisIndependant() {
		return !iso;
	}

	public void setIsometric(boolean isIsometric) {
		// Rebuilds only on a real change, so listeners are not notified for an identical setting.
		if (iso != isIsometric) {
			iso = isIsometric;
			rebuildLayoutManager();
		}
	}

	public void setAspectRatio(double aspectRatio) {
		if (this.aspectRatio != aspectRatio) {
			this.aspectRatio = aspectRatio;
			rebuildLayoutManager();
		}

	}

	@Override
	public void undo() {
		targetfr = null;
		rebuildLayoutManager();
	}

	private void rebuildLayoutManager() {
		// l'objet dans le value node sera notifié que la valeur à changé
		changeCurrentValue(iso ? new IsoLayoutManager() : new NonIsoLayoutManager());
	}

	private class NonIsoLayoutManager implements ILayoutManager {
		@Override
		public CoordContext computeCoordContext(IntDimension dim, CoordContext.MarginDimension margin, AffineTransform invVpTr, CoordContext contextArgument) {

			final CoordContext res;
			int width = dim != null ? dim.getWidth() : 0;
			int height = dim != null ? dim.getHeight() : 0;
			if (width > 0 && height > 0) {
				final RectangularArea vpfr = ZoomManagerHelper.buildValidArea(targetfr, extfr);
				res = new CoordContext(vpfr, dim, margin, invVpTr);
			} else {
				// A missing or zero-sized drawing area gives no context.
				res = null;
			}
			return res;
		}
	}

	private class IsoLayoutManager implements ILayoutManager {
		@Override
		public CoordContext computeCoordContext(IntDimension dim, CoordContext.MarginDimension margin, AffineTransform invVpTr, CoordContext contextArgument) {
			final CoordContext res;
			int width = dim != null ? dim.getWidth() : 0;
			int height = dim != null ? dim.getHeight() : 0;
			if (width > 0 && height > 0) {
				final RectangularArea vpfr = ZoomManagerHelper.buildValidArea(targetfr, extfr);
				if (vpfr != null) {
					final CoordContext context = new CoordContext(vpfr, dim, margin, invVpTr);
					final AffineTransform user2DrawTransform = context.getUser2DrawTransform();
					if (user2DrawTransform != null) {
						final Segment2d horx = new Segment2d(Point2d.O, new Point2d(1., 0.)).getTransformed(user2DrawTransform);
						final Segment2d verx = new Segment2d(Point2d.O, new Point2d(0., aspectRatio)).getTransformed(user2DrawTransform);
						final double horxPow2 = horx.longueurPow2();
						final double verxPow2 = verx.longueurPow2();
						// Ratio of the drawn length of a vertical vector of height aspectRatio to
						// that of a horizontal unit vector; if one X unit draws 100 pixels and
						// aspectRatio on Y draws 200, the ratio is 2.
						final double ratio = Math.sqrt(verxPow2 / horxPow2);
						// execution additionnelle du redimensionnement du zoom
						if (ratio > 1) {
							// si le ratio est > 1 cela signifie que l'on a trop d'espace sur la vue en X il
							// faut donc le reduire (en gardant le "centre"
							final Interval yrg = vpfr.getYRange();
							// Y units draw too long, so the Y range grows: with ratio 2 and a Y
							// range 4 long, h is 8, which halves each Y unit on screen; the range
							// is passed through getConstrained against extfr's Y range and
							// getEnlargedBothSides with h.
							final double h = yrg.getLength() * ratio;
							res = context.newWithUserCoord(vpfr.getWithYRange(yrg.getConstrained(extfr.getYRange(), h).getEnlargedBothSides(h)));
						} else if (ratio < 1) {
							final Interval xrg = vpfr.getXRange();
							// X units draw too long instead, so the X range grows: ratio 0.5 on an
							// X range 4 long gives w 8.
							final double w = xrg.getLength() / ratio;
							res = context.newWithUserCoord(vpfr.getWithXRange(xrg.getConstrained(extfr.getXRange(), w).getEnlargedBothSides(w)));
						} else {
							// A ratio of exactly 1 is already isometric, so the context is used
							// unchanged.
							res = context;
						}
					} else {
						res = null;
					}
				} else {
					res = null;
				}
			} else {
				res = null;
			}
			return res;
		}
	}

}
