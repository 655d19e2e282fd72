package fr.pelnenia.civavisu.us.data.roi;

import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.core.roi.data.IQtyContext.EQtyStatus;
import fr.pelnenia.civavisu.us.ibst.data.FilterNode;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.roi.RoiHelper;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.support.UnitNodeAccessor;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.util.Arrays;
import java.util.Map;

/**
 * Builds the contexts of the quantities of a ROI drawn on a view: its two axes span the ROI's extent; the other
 * quantities are fixed at their cursor, span their whole domain, or extend around the cursor of a section.
 */
public final class USQtyContextProvider {

	private static final EIbstAxis[] INDEX_AXES = { EIbstAxis.IncMec, EIbstAxis.BalMec, EIbstAxis.BalElec, EIbstAxis.Tir };

	private USQtyContextProvider() {
	}

	/** ROI of an indexed view: the fixed dimensions at their cursor, the other index dimensions whole. */
	public static void populateQtyContextMapForIBSTRoi(EIbstAxis[] axes, EIbstAxis[] fixedAxes, IIbstViewContext ctx,
			INodesSupport nodes, IValueNode<? extends IRoiInstance> roiNode, Map<EIbstAxis, IQtyContext<EIbstAxis>> map) {
		putAxes(axes, ctx, nodes, roiNode, map);
		for (EIbstAxis a : INDEX_AXES) {
			if (!map.containsKey(a)) {
				put(a, Arrays.asList(fixedAxes).contains(a) ? EQtyStatus.Fixed : EQtyStatus.WholeDomain, ctx, nodes, null, map);
			}
		}
	}

	/** ROI of a section: the section quantity extends over the thickness around its cursor. */
	public static void populateQtyContextMapForSectionRoi(EIbstAxis[] axes, IIbstViewContext ctx, INodesSupport nodes,
			FilterNode filter, IValueNode<? extends IRoiInstance> roiNode, Map<EIbstAxis, IQtyContext<EIbstAxis>> map) {
		putAxes(axes, ctx, nodes, roiNode, map);
		if (filter != null) {
			final int q = filter.getQuantity();
			final IValueNode<Double> cursor = ctx.getQteCurseur(q);
			final IROValueNode<Double> thickness = ctx.getSectionThicknessNode(q);
			put(EIbstAxis.convert(q), EQtyStatus.SectionExtensible, ctx, nodes, new ValueNode<Interval>() {
				{
					listenTo(cursor);
					listenTo(thickness);
					cancelInstance();
				}

				@Override
				public void postProcessTransaction() {
					final Double c = cursor.getValue(), t = thickness.getValue();
					changeCurrentValue(c == null || t == null ? null : new Interval(c - t / 2, c + t / 2));
				}
			}, map);
		}
	}

	/** ROI of a specimen view: the third cartesian axis extends over the whole specimen. */
	public static void populateQtyContextMapForXYZRoi(EIbstAxis[] axes, IIbstViewContext ctx, INodesSupport nodes,
			IValueNode<? extends IRoiInstance> roiNode, Map<EIbstAxis, IQtyContext<EIbstAxis>> map) {
		putAxes(axes, ctx, nodes, roiNode, map);
		for (EIbstAxis a : XYZQtyContextBuilderConstants.CartesianExtensibleQties) {
			if (!map.containsKey(a)) {
				put(a, EQtyStatus.Extensible, ctx, nodes, new ValueNode<Interval>(), map);
			}
		}
	}

	private static void putAxes(EIbstAxis[] axes, IIbstViewContext ctx, INodesSupport nodes,
			IValueNode<? extends IRoiInstance> roiNode, Map<EIbstAxis, IQtyContext<EIbstAxis>> map) {
		for (int i = 0; i < axes.length && i < 2; i++) {
			put(axes[i], i == 0 ? EQtyStatus.XAxis : EQtyStatus.YAxis, ctx, nodes, new RoiHelper.RoiExtentNode(roiNode, i == 0), map);
		}
	}

	private static void put(EIbstAxis axis, EQtyStatus status, IIbstViewContext ctx, INodesSupport nodes,
			IValueNode<Interval> interval, Map<EIbstAxis, IQtyContext<EIbstAxis>> map) {
		final int q = axis.getQuantity();
		map.put(axis, new IbstQtyContext(axis, new ValueNode<EQtyStatus>(status), UnitNodeAccessor.getUnitNode(nodes, q),
				ctx.getQteCurseur(q), new ValueNode<Boolean>(status != EQtyStatus.Extensible), interval != null ? interval : new ValueNode<Interval>()));
	}
}
