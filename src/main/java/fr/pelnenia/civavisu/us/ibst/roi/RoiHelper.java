/*
 * Builds one quantity context per axis for a ROI on a view. The two view axes take the ROI bounds.
 * A specimen view adds one extensible axis and stops there. An indexed view adds each remaining
 * cursor dimension as fixed or whole-domain, then time and the other extensible quantities, using
 * the source extent from range. Each context carries a status, a unit node, a cursor quantity
 * node, and an optional interval node whose presence is flagged.
 */
package fr.pelnenia.civavisu.us.ibst.roi;

import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.core.roi.data.IQtyContext.EQtyStatus;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.SpecimenBounds;
import fr.pelnenia.civavisu.us.data.roi.IbstQtyContext;
import fr.pelnenia.civavisu.us.data.roi.IbstRoiQtyContextsDescriptorUtils;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.support.NodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.support.UnitNodeAccessor;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Construction des contextes de quantites d'une ROI tracee sur une vue.
 * Les axes de la vue suivent l'etendue de la ROI ; les autres dimensions d'une vue indicee sont fixees
 * au curseur ou prennent tout le domaine selon le contexte de vue, le temps et les dimensions non
 * coplanaires sont extensibles ; une vue piece a un troisieme axe extensible.
 */
public final class RoiHelper {

	private RoiHelper() {
	}

	public static Map<EIbstAxis, IQtyContext<EIbstAxis>> buildQtyContextMap(IRoiNodeAccessor<? extends IRoiInstance> rna, IIbstViewContext ctx, EIbstTypeView typeView) {
		final Map<EIbstAxis, IQtyContext<EIbstAxis>> map = new EnumMap<EIbstAxis, IQtyContext<EIbstAxis>>(EIbstAxis.class);
		final NodesSupport nodes = NodesSupport.build(ctx);
		final IIBSTSrc src = ctx.getSourceNode().getInstance();
		// The view type must give at least two axis quantities, and convert throws for a quantity
		// that has no axis.
		final int[] q = typeView.getAxisQuantities();
		final EIbstAxis x = EIbstAxis.convert(q[0]);
		final EIbstAxis y = EIbstAxis.convert(q[1]);
		final List<EIbstAxis> axes = Arrays.asList(x, y);
		// The view axes follow the ROI: each RoiExtentNode listens to the ROI node and yields its
		// horizontal or vertical bounds.
		put(map, nodes, x, EQtyStatus.XAxis, new RoiExtentNode(rna.getRoiInstanceNode(), true));
		put(map, nodes, y, EQtyStatus.YAxis, new RoiExtentNode(rna.getRoiInstanceNode(), false));
		try {
			// A specimen view returns right after its third axis, so no index, time or other
			// extensible dimension is added.
			if (typeView.isSpecimen()) {
				final EIbstAxis z = IbstRoiQtyContextsDescriptorUtils.getXYZExtensibleQty(src, axes);
				// Section specimen types (planar or cylindrical) mark the third axis as
				// section-extensible; the other specimen types mark it as plain extensible.
				final boolean section = typeView.getSpecimenType() == EIbstTypeView.ESpecimenType.SPECIMEN_SECTION || typeView.getSpecimenType() == EIbstTypeView.ESpecimenType.SPECIMEN_SECTION_CYL;
				put(map, nodes, z, section ? EQtyStatus.SectionExtensible : EQtyStatus.Extensible, new ValueNode<Interval>(range(src, z)));
				return map;
			}
			// A cursor dimension is added only when the view context has it and it is not already
			// a view axis.
			putIndex(map, nodes, src, axes, EIbstAxis.IncMec, ctx.hasLignes(), ctx.getIncMecFixedNode());
			putIndex(map, nodes, src, axes, EIbstAxis.BalMec, ctx.hasRafales(), ctx.getBalMecFixedNode());
			putIndex(map, nodes, src, axes, EIbstAxis.BalElec, ctx.hasSequences(), ctx.getBalElecFixedNode());
			putIndex(map, nodes, src, axes, EIbstAxis.Tir, ctx.hasTirs(), ctx.getTirFixedNode());
			// Time is extensible over the source's time span, provided the source has signals and
			// time is not a view axis.
			if (!axes.contains(EIbstAxis.Time) && src.hasSignals()) put(map, nodes, EIbstAxis.Time, EQtyStatus.Extensible, new ValueNode<Interval>(range(src, EIbstAxis.Time)));
			for (EIbstAxis a : IbstRoiQtyContextsDescriptorUtils.getTpsExtensibleQties(axes, src)) {
				put(map, nodes, a, EQtyStatus.Extensible, new ValueNode<Interval>(range(src, a)));
			}
		} catch (InterruptedException e) {
			// An interrupted read of the source is rethrown wrapped as an unavailable value.
			throw new UnavailableValueException(e);
		}
		return map;
	}

	private static void putIndex(Map<EIbstAxis, IQtyContext<EIbstAxis>> map, NodesSupport nodes, IIBSTSrc src, List<EIbstAxis> axes, EIbstAxis axis, boolean present, IValueNode<EFixedCursorID> fixed) {
		if (present && !axes.contains(axis)) {
			// The fixed-cursor node decides the status: WHOLE_DOMAIN gives WholeDomain and any
			// other value gives Fixed. No interval is passed in either case.
			put(map, nodes, axis, fixed.getValue() == EFixedCursorID.WHOLE_DOMAIN ? EQtyStatus.WholeDomain : EQtyStatus.Fixed, null);
		}
	}

	private static void put(Map<EIbstAxis, IQtyContext<EIbstAxis>> map, NodesSupport nodes, EIbstAxis axis, EQtyStatus status, IValueNode<Interval> interval) {
		final int qty = axis.getQuantity();
		// The boolean node records whether an interval was given, so it is false for fixed or
		// whole-domain dimensions. The EnumMap keeps one context per axis, and a later put for the
		// same axis replaces the earlier one.
		map.put(axis, new IbstQtyContext(axis, new ValueNode<EQtyStatus>(status), UnitNodeAccessor.getUnitNode(nodes, qty), nodes.getQteCurseur(qty), new ValueNode<Boolean>(interval != null), interval));
	}

	/** Etendue d'un axe dans la source. */
	public static Interval range(IIBSTSrc s, EIbstAxis axis) throws InterruptedException {
		switch (axis) {
		case IncMec:
			return new Interval(s.getIncrement(s.getFirstLigneNum()), s.getIncrement(s.getFirstLigneNum() + s.getNbLigne() - 1));
		case BalMec:
			// The burst extent is taken on the first line only.
			final int l = s.getFirstLigneNum();
			return new Interval(s.getBalayage(l, s.getFirstRafaleNum(l)), s.getBalayage(l, s.getFirstRafaleNum(l) + s.getNbRafale(l) - 1));
		case BalElec:
			// Index axes span numbers: for example, first sequence 1 with 8 sequences gives [1,
			// 8].
			return new Interval(s.getFirstSequenceNum(), s.getFirstSequenceNum() + s.getNbSequence() - 1);
		case Tir:
			return new Interval(s.getFirstTirNum(), s.getFirstTirNum() + s.getNbTir() - 1);
		case Time:
			return new Interval(s.getTpsMin(), s.getTpsMax());
		case Channel:
			// The channel count is read for the first line with burst, sequence and shot 0. max
			// keeps the upper bound at 0 when that count is 0.
			return new Interval(0, Math.max(0, s.getNbVoies(s.getFirstLigneNum(), 0, 0, 0) - 1));
		default:
			// Specimen axes take their extents from the user bounds of the source.
			final SpecimenBounds b = s.getUserBounds();
			switch (axis) {
			case xSpecimen:
				return b.getDx();
			case ySpecimen:
				return b.getDy();
			case zSpecimen:
				return b.getDz();
			case rSpecimen:
				return b.getDr();
			case thetaSpecimen:
				return b.getDTheta();
			default:
				// Reached only for an axis that is not handled above.
				throw new IllegalArgumentException("No range for " + axis);
			}
		}
	}

	/** Etendue horizontale ou verticale de la forme d'une ROI. */
	public static class RoiExtentNode extends ValueNode<Interval> {
		private final IROValueNode<? extends IRoiInstance> roiNode;
		private final boolean horizontal;

		public RoiExtentNode(IROValueNode<? extends IRoiInstance> roiNode, boolean horizontal) {
			this.roiNode = roiNode;
			this.horizontal = horizontal;
			listenTo(roiNode);
			cancelInstance();
		}

		@Override
		public void postProcessTransaction() {
			final IRoiInstance roi = roiNode.getValue();
			// Either a null ROI or null bounds makes the extent null.
			final RectangularArea b = roi == null ? null : roi.getPoints().getBounds();
			changeCurrentValue(b == null ? null : horizontal ? b.getXRange() : b.getYRange());
		}
	}
}
