package fr.pelnenia.visudck.us.tofd.graph.curseurs;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.curseur.serv.ABiStandardCursor;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.us.tofd.data.ITofdModelNode;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;

/**
 * Cursors of a TOFD B-scan (position, time) that can draw the diffraction hyperbola of a point at the cursor:
 * t(x) = 2 / v * sqrt((x - x0)^2 + (v * t0 / 2)^2), over a width in percent of the view.
 */
public final class BiHVhyperbolicGraphCursor extends ABiStandardCursor {

	private final IValueNode<Integer> percentNode;
	private final IValueNode<Double> velocityNode;
	private final IValueNode<Boolean>[] displayNodes;

	@SuppressWarnings("unchecked")
	private BiHVhyperbolicGraphCursor(IValueNode<Integer> percentNode, IValueNode<Double> x1, IValueNode<Double> x2,
			IValueNode<Double> y1, IValueNode<Double> y2, IValueNode<Double> velocityNode, IValueNode<Boolean> display1,
			IValueNode<Boolean> display2) {
		super(x1, y1, x2, y2);
		this.percentNode = percentNode;
		this.velocityNode = velocityNode;
		this.displayNodes = new IValueNode[] { display1, display2 };
		notifyUpdateOn(percentNode);
		notifyUpdateOn(velocityNode);
		notifyUpdateOn(display1);
		notifyUpdateOn(display2);
	}

	/**
	 * @param src, tofdModel, unitX, unitY the source and its TOFD model, the units of the axes: the curve is drawn
	 *        in the raw time and position of the view
	 * @param labels whether the cursor values are labelled
	 */
	public static ABiStandardCursor build(IIBSTSrcNode src, ITofdModelNode tofdModel, IValueNode<Integer> percentNode,
			IValueNode<Double> x1, IValueNode<Double> x2, IUnitNode unitX, IValueNode<Double> y1, IValueNode<Double> y2,
			IUnitNode unitY, IValueNode<Double> velocityNode, boolean labels, IValueNode<Boolean> display1,
			IValueNode<Boolean> display2) {
		return new BiHVhyperbolicGraphCursor(percentNode, x1, x2, y1, y2, velocityNode, display1, display2);
	}

	@Override
	protected void drawCursor(Graphics2D g, CoordContext ctx, int index, double x, double y) {
		super.drawCursor(g, ctx, index, x, y);
		final Double v = velocityNode.getValue();
		if (!Boolean.TRUE.equals(displayNodes[index].getValue()) || v == null || v <= 0 || Double.isNaN(x) || Double.isNaN(y)) {
			return;
		}
		final double half = Math.abs(ctx.getXmax() - ctx.getXmin()) * percentNode.getValue() / 200.;
		final double d = v * y / 2;
		final Path2D curve = new Path2D.Double();
		for (int i = 0; i <= 50; i++) {
			final double xi = x - half + i * half / 25;
			final double ti = 2 / v * Math.sqrt((xi - x) * (xi - x) + d * d);
			if (i == 0) {
				curve.moveTo(xi, ti);
			} else {
				curve.lineTo(xi, ti);
			}
		}
		g.draw(ctx.getUser2DrawTransform().createTransformedShape(curve));
	}
}
