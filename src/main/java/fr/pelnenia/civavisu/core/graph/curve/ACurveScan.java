package fr.pelnenia.civavisu.core.graph.curve;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.IDataAccessor;
import fr.pelnenia.civavisu.core.graph.curve.algo.PolyLineAlgo;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Curve of the polylines given by an accessor node, redrawn when the node changes.
 */
public abstract class ACurveScan extends GrObj {

	private static final Logger LOGGER = Logger.getLogger(ACurveScan.class.getName());

	private final IInstanceNode<? extends IDataAccessor> accessorNode;
	private final PolyLineAlgo algo;
	private Color color = null;
	private Object pathAccessor = null;
	private GeneralPath path = null;

	public ACurveScan(IInstanceNode<? extends IDataAccessor> accessorNode, PolyLineAlgo algo) {
		this.accessorNode = accessorNode;
		this.algo = algo;
		notifyUpdateOn(accessorNode);
	}

	public void setColor(Color color) {
		this.color = color;
		notifyUpdate();
	}

	/**
	 * @return the path to draw, in user coordinates; the path of the data by default.
	 */
	public GeneralPath internalGetGeneralPath(CoordContext ctx, GeneralPath path) {
		return path;
	}

	/** The path of the current data in user coordinates, null if the data can't be had. */
	public final GeneralPath getDataPath() {
		try {
			final IDataAccessor acc = accessorNode.getInstance();
			if (acc != pathAccessor) {
				pathAccessor = acc;
				path = acc instanceof PolyLineAlgo.Accessor ? algo.buildPath((PolyLineAlgo.Accessor) acc, null) : null;
			}
		} catch (UnavailableValueException | InterruptedException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
			pathAccessor = null;
			path = null;
		}
		return path;
	}

	@Override
	public void draw(Graphics2D g, CoordContext ctx) {
		final GeneralPath p = getDataPath();
		if (p != null) {
			final GeneralPath clipped = internalGetGeneralPath(ctx, (GeneralPath) p.clone());
			if (color != null) {
				g.setColor(color);
			}
			g.draw(clipped.createTransformedShape(ctx.getUser2DrawTransform()));
		}
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		pathAccessor = null;
		path = null;
	}
}
