/*
 * Builds graphic objects that draw a cross and an amplitude label at the maximum of a ROI measure.
 * Each builder supplies a placer that turns the measure into two view coordinates, or into null to
 * hide the marker. MaxGrObj repaints when the measure, the selection, the visibility or any extra
 * node it listens to changes. coordinate maps the views' quantity numbers to fields of the
 * measure. The section variant filters on the 3D point, and the true-scan variant may project that
 * point through the view's coordinate system.
 */
package fr.pelnenia.visudck.us.ibst.oper.roi.max.ui;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.data.FilterNode;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.data.IAmpMaxMeasure;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableValueException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Markers of the maximum of a ROI measure on the views: a cross at the position of the maximum along the axes of the
 * view, labelled with the amplitude, drawn while the ROI is visible.
 */
public final class MaxGrObjFactory {

	private MaxGrObjFactory() {
	}

	/** The source and domain of the view are not read: the marker follows the measure. */
	public static GrObj buildForIndexScan(IInstanceNode<IIBSTSrc> src, IInstanceNode<IDomainDefinition> domainDef,
			IROValueNode<IAmpMaxMeasure> amp, int[] axes, IROValueNode<Boolean> selected, IROValueNode<Boolean> visible) {
		// axes needs at least two quantity numbers: the first gives the horizontal coordinate and
		// the second the vertical one.
		return new MaxGrObj(amp, selected, visible, m -> new double[] { coordinate(axes[0], m), coordinate(axes[1], m) });
	}

	public static GrObj buildForSpecimenScan(IInstanceNode<IIBSTSrc> src, IInstanceNode<IDomainDefinition> domainDef,
			IROValueNode<IAmpMaxMeasure> amp, int[] axes, IROValueNode<Boolean> selected, IROValueNode<Boolean> visible) {
		return buildForIndexScan(src, domainDef, amp, axes, selected, visible);
	}

	/** The marker shows when the maximum lies in the section. */
	public static GrObj buildForSectionSpecimenScan(IInstanceNode<IIBSTSrc> src, IInstanceNode<IDomainDefinition> domainDef,
			IROValueNode<IAmpMaxMeasure> amp, final IInstanceNode<FilterNode.IFilter> filterNode, int[] axes,
			IROValueNode<Boolean> selected, IROValueNode<Boolean> visible) {
		// The filter is read at draw time, and listening to filterNode triggers a repaint when it
		// changes.
		final MaxGrObj g = new MaxGrObj(amp, selected, visible, m -> filterNode.getInstance().accept(m.getX(), m.getY(), m.getZ())
				? new double[] { coordinate(axes[0], m), coordinate(axes[1], m) } : null);
		g.listen(filterNode);
		return g;
	}

	/** The maximum is placed in the frame of the true view. */
	public static GrObj buildForTrueScan(IInstanceNode<IIBSTSrc> src, IInstanceNode<IDomainDefinition> domainDef,
			EIbstTypeView typeView, IROValueNode<IAmpMaxMeasure> amp, final IInstanceNode<IValuedInstance<CoordSystemImm>> coordSystemNode,
			IROValueNode<Boolean> selected, IROValueNode<Boolean> visible) {
		final int[] axes = typeView.getAxisQuantities();
		final MaxGrObj g = new MaxGrObj(amp, selected, visible, m -> {
			// When the second quantity is not 18, both coordinates are read directly. Otherwise
			// they come from projecting X, Y and Z through the current coordinate system, on
			// components 0 and 1.
			if (axes[1] != 18) {
				return new double[] { coordinate(axes[0], m), coordinate(axes[1], m) };
			}
			try {
				final CoordSystemImm c = coordSystemNode.getInstance().getValue();
				return new double[] { c.project(0, m.getX(), m.getY(), m.getZ()), c.project(1, m.getX(), m.getY(), m.getZ()) };
			} catch (InterruptedException e) {
				// If the wait for the coordinate system is interrupted, no marker is drawn for
				// this paint.
				return null;
			}
		});
		g.listen(coordSystemNode);
		return g;
	}

	/** @return the coordinate of the maximum along a quantity of the views, NaN if it has none. */
	public static double coordinate(int quantity, IAmpMaxMeasure m) {
		// Quantities 2 to 4 index the I, B, S, T, V array directly: 2 gives S, 3 gives T and 4
		// gives V.
		switch (quantity) {
		case 2:
		case 3:
		case 4:
			return m.getIndices()[quantity];
		case 6:
			return m.getIncr();
		case 7:
			return m.getBal();
		case 10:
		case 21:
			return m.getTof();
		case 12:
		case 13:
			return m.getAmpMax();
		case 17:
			return m.getX();
		case 18:
			return m.getY();
		case 19:
			return m.getZ();
		// NaN makes draw skip the marker.
		default:
			return Double.NaN;
		}
	}

	/**
	 * Returns the two user coordinates of the maximum, or null to skip drawing.
	 */
	private interface IPlacer {
		double[] place(IAmpMaxMeasure m);
	}

	private static class MaxGrObj extends GrObj {
		private static final DecimalFormat FORMAT = new DecimalFormat("0.##");
		private final IROValueNode<IAmpMaxMeasure> amp;
		private final IROValueNode<Boolean> selected;
		private final IROValueNode<Boolean> visible;
		private final IPlacer placer;

		MaxGrObj(IROValueNode<IAmpMaxMeasure> amp, IROValueNode<Boolean> selected, IROValueNode<Boolean> visible, IPlacer placer) {
			this.amp = amp;
			this.selected = selected;
			this.visible = visible;
			this.placer = placer;
			listen(amp);
			listen(selected);
			listen(visible);
		}

		void listen(fr.pelnenia.xtools.dn.IDataNode node) {
			// Null nodes are accepted and simply not listened to.
			if (node != null) {
				notifyUpdateOn(node);
			}
		}

		@Override
		public void draw(Graphics2D g, CoordContext ctx) {
			final IAmpMaxMeasure m = amp.getValue();
			// A null visibility node or value shows the marker; only an explicit FALSE hides it.
			if (m == null || visible != null && Boolean.FALSE.equals(visible.getValue())) {
				return;
			}
			final double[] p;
			try {
				p = placer.place(m);
			} catch (UnavailableValueException e) {
				return;
			}
			if (p == null || Double.isNaN(p[0]) || Double.isNaN(p[1])) {
				return;
			}
			// User coordinates go through the view transform to drawing coordinates, then are
			// rounded to pixels.
			final Point2D d = ctx.getUser2DrawTransform().transform(new Point2D.Double(p[0], p[1]), null);
			final int x = (int) Math.round(d.getX()), y = (int) Math.round(d.getY());
			// A selected marker uses a 2.5 stroke; any other marker uses 1.5.
			final float w = selected != null && Boolean.TRUE.equals(selected.getValue()) ? 2.5f : 1.5f;
			// White is drawn first with a stroke 2 wider, then black on top, which gives a black
			// cross with a white outline. Each arm extends 6 pixels from the centre.
			for (Color c : new Color[] { Color.WHITE, Color.BLACK }) {
				g.setColor(c);
				g.setStroke(new BasicStroke(c == Color.WHITE ? w + 2 : w));
				g.drawLine(x - 6, y, x + 6, y);
				g.drawLine(x, y - 6, x, y + 6);
			}
			// The label is drawn in black, the last colour set by the loop, 8 pixels right and
			// above the cross. Its baseline is kept at 12 or lower, so y = 5 puts it at 12.
			g.drawString("Max " + FORMAT.format(m.getAmpMax()), x + 8, Math.max(y - 8, 12));
		}
	}
}
