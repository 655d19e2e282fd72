package fr.pelnenia.civavisu.core.graph;

import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.math.IntDimension;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

/**
 * Contexte de coordonnées immuable : espace UTILISATEUR -> espace DESSIN (zone sans les marges, origine en haut à
 * gauche) -> espace DEVICE (le composant).
 * <p>
 * Sans transformation locale, xmin est à gauche et ymin en haut de la zone de dessin (les bornes peuvent être
 * inversées). La transformation locale (rotations de 90° et symétries) s'applique au rectangle utilisateur ramené au
 * carré unité centré.
 */
public final class CoordContext {

	/** Marges (en pixels) autour de la zone de dessin. */
	public static class MarginDimension {
		public final double lmargin;
		public final double rmargin;
		public final double tmargin;
		public final double bmargin;

		public MarginDimension(double lmargin, double rmargin, double tmargin, double bmargin) {
			this.lmargin = lmargin;
			this.rmargin = rmargin;
			this.tmargin = tmargin;
			this.bmargin = bmargin;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof MarginDimension)) {
				return false;
			}
			MarginDimension m = (MarginDimension) o;
			return m.lmargin == lmargin && m.rmargin == rmargin && m.tmargin == tmargin && m.bmargin == bmargin;
		}

		@Override
		public int hashCode() {
			return java.util.Arrays.hashCode(new double[] { lmargin, rmargin, tmargin, bmargin });
		}
	}

	private static final MarginDimension NO_MARGIN = new MarginDimension(0, 0, 0, 0);

	private final RectangularArea user;
	private final int pixwidth;
	private final int pixheight;
	private final MarginDimension margins;
	private final AffineTransform localTr;
	private final AffineTransform user2Draw;

	public CoordContext() {
		this(new RectangularArea(0, 0, 1, 1), new IntDimension(0, 0), null, null);
	}

	public CoordContext(RectangularArea user, IntDimension size, MarginDimension m, AffineTransform localTr) {
		this.user = user;
		this.pixwidth = size.getWidth();
		this.pixheight = size.getHeight();
		this.margins = m != null ? m : NO_MARGIN;
		this.localTr = localTr != null ? new AffineTransform(localTr) : new AffineTransform();

		AffineTransform t = AffineTransform.getScaleInstance(Math.max(getDrawWidth(), 1), Math.max(getDrawHeight(), 1));
		t.translate(.5, .5);
		t.concatenate(new AffineTransform(this.localTr.getScaleX(), this.localTr.getShearY(), this.localTr.getShearX(),
				this.localTr.getScaleY(), 0, 0));
		t.translate(-.5, -.5);
		t.scale(1. / nz(user.getXmax() - user.getXmin()), 1. / nz(user.getYmax() - user.getYmin()));
		t.translate(-user.getXmin(), -user.getYmin());
		this.user2Draw = t;
	}

	private static double nz(double v) {
		return v == 0 ? 1 : v;
	}

	public CoordContext newWithUserCoord(double xmin, double ymin, double xmax, double ymax) {
		return newWithUserCoord(new RectangularArea(xmin, ymin, xmax, ymax));
	}

	public CoordContext newWithUserCoord(RectangularArea area) {
		return new CoordContext(area, new IntDimension(pixwidth, pixheight), margins, localTr);
	}

	public CoordContext newWithPixsize(int width, int height) {
		return new CoordContext(user, new IntDimension(width, height), margins, localTr);
	}

	public RectangularArea getUserBounds() {
		return user;
	}

	public MarginDimension getMargins() {
		return margins;
	}

	public AffineTransform getLocalTransform() {
		return new AffineTransform(localTr);
	}

	public double getXmin() {
		return user.getXmin();
	}

	public double getXmax() {
		return user.getXmax();
	}

	public double getYmin() {
		return user.getYmin();
	}

	public double getYmax() {
		return user.getYmax();
	}

	/** Largeur totale (marges comprises) en pixels. */
	public int getPixwidth() {
		return pixwidth;
	}

	/** Hauteur totale (marges comprises) en pixels. */
	public int getPixheight() {
		return pixheight;
	}

	public double getLmargin() {
		return margins.lmargin;
	}

	public double getRmargin() {
		return margins.rmargin;
	}

	public double getTmargin() {
		return margins.tmargin;
	}

	public double getBmargin() {
		return margins.bmargin;
	}

	public double getDrawWidth() {
		return pixwidth - margins.lmargin - margins.rmargin;
	}

	public double getDrawHeight() {
		return pixheight - margins.tmargin - margins.bmargin;
	}

	/**
	 * Rectangle de la zone de dessin dans l'espace DEVICE, rangé dans r s'il est fourni.
	 */
	public Rectangle getDevClipRect(Rectangle r) {
		if (r == null) {
			r = new Rectangle();
		}
		r.setBounds((int) Math.round(margins.lmargin), (int) Math.round(margins.tmargin),
				(int) Math.round(Math.max(getDrawWidth(), 0)), (int) Math.round(Math.max(getDrawHeight(), 0)));
		return r;
	}

	/**
	 * DESSIN -> DEVICE, rangé dans tr s'il est fourni.
	 */
	public AffineTransform getDraw2DevTransform(AffineTransform tr) {
		if (tr == null) {
			tr = new AffineTransform();
		}
		tr.setToTranslation(margins.lmargin, margins.tmargin);
		return tr;
	}

	public AffineTransform getUser2DrawTransform() {
		return new AffineTransform(user2Draw);
	}

	public AffineTransform getDraw2UserTransform() {
		return inverse(user2Draw);
	}

	public AffineTransform getUser2DevTransform() {
		AffineTransform tr = getDraw2DevTransform(null);
		tr.concatenate(user2Draw);
		return tr;
	}

	public AffineTransform getDev2UserTransform() {
		return inverse(getUser2DevTransform());
	}

	/** UTILISATEUR -> DESSIN pour le placement d'images et d'étiquettes. */
	public AffineTransform getUser2DrawImageTransform() {
		return getUser2DrawTransform();
	}

	public AffineTransform getDraw2UserImageTransform() {
		return getDraw2UserTransform();
	}

	private static AffineTransform inverse(AffineTransform tr) {
		try {
			return tr.createInverse();
		}
		catch (NoninvertibleTransformException e) {
			// impossible : les échelles ne sont jamais nulles
			throw new IllegalStateException(e);
		}
	}

	/** Rotation des axes de 90° dans le sens direct (sur l'écran). */
	public static void directRotate(AffineTransform tr) {
		tr.preConcatenate(new AffineTransform(0, -1, 1, 0, 0, 0));
	}

	/** Rotation des axes de 90° dans le sens indirect (sur l'écran). */
	public static void reverseRotate(AffineTransform tr) {
		tr.preConcatenate(new AffineTransform(0, 1, -1, 0, 0, 0));
	}

	/** Inverse le sens de l'axe X utilisateur. */
	public static void xMirror(AffineTransform tr) {
		tr.concatenate(AffineTransform.getScaleInstance(-1, 1));
	}

	/** Inverse le sens de l'axe Y utilisateur. */
	public static void yMirror(AffineTransform tr) {
		tr.concatenate(AffineTransform.getScaleInstance(1, -1));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CoordContext)) {
			return false;
		}
		CoordContext c = (CoordContext) o;
		return c.user.equals(user) && c.pixwidth == pixwidth && c.pixheight == pixheight && c.margins.equals(margins)
				&& c.localTr.equals(localTr);
	}

	@Override
	public int hashCode() {
		return user.hashCode() * 31 + pixwidth * 7 + pixheight;
	}
}
