package fr.pelnenia.civavisu.core.graph.ctbl;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.mt.common.data.IndexColorModelUtil;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

/**
 * Dessine la table de couleurs étalée sur sa rampe : une bande verticale couvrant le domaine en Y utilisateur et
 * toute la largeur de la vue.
 */
public class GrColorMap extends GrObj {

	private final IRampColorMapNode node;
	private IRampColorMap imageMap;
	private BufferedImage image;

	public GrColorMap(IRampColorMapNode node) {
		this.node = node;
		notifyUpdateOn(node);
		notifyUpdateOn(node.getRampNode());
	}

	/**
	 * Bornes [bas, haut] des valeurs couvertes par la palette étalée : l'indice i de la palette correspond à la
	 * valeur bas + (i + 0.5) * (haut - bas) / taille.
	 */
	public static Interval getPaletteRange(IRampColorMap map) {
		Interval d = map.getDomain();
		switch (map.getRampShape()) {
		case SYMETRIC:
			return new Interval(0, d.getMax());
		case ANTISYMETRIC:
			return new Interval(-d.getMax(), d.getMax());
		default:
			return d;
		}
	}

	@Override
	public void draw(Graphics2D g, CoordContext context) {
		IRampColorMap map = node.getValue();
		if (map == null) {
			return;
		}
		if (image == null || !map.equals(imageMap)) {
			IndexColorModel icm = IndexColorModelUtil.buildIndexColorModel(map);
			int size = icm.getMapSize();
			image = new BufferedImage(1, size, BufferedImage.TYPE_BYTE_INDEXED, icm);
			WritableRaster r = image.getRaster();
			for (int i = 0; i < size; i++) {
				r.setSample(0, i, 0, i);
			}
			imageMap = map;
		}
		Interval range = getPaletteRange(map);
		AffineTransform tr = context.getUser2DrawTransform();
		tr.translate(context.getXmin(), range.getMin());
		tr.scale(context.getXmax() - context.getXmin(), range.getLength() / image.getHeight());
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2.drawImage(image, tr, null);
		g2.dispose();
	}

	@Override
	public void releaseResources() {
		image = null;
		super.releaseResources();
	}
}
