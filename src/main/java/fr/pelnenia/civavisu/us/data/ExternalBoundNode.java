/*
 * Computes the data frame of a view as a rectangle whose two intervals are the source's extents
 * for the first two given quantities. It recomputes whenever the source or the dynamics node
 * changes. Quantities without a case here are passed to RoiHelper through their EIbstAxis.
 */
package fr.pelnenia.civavisu.us.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.roi.RoiHelper;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Cadre des donnees d'une vue dont les axes sont deux quantites : l'etendue de chaque axe dans la
 * source (frequence 0 a 1/2dt, amplitude de -dynamique a +dynamique, echo en dB de la reference a 0).
 */
public class ExternalBoundNode extends ValueNode<RectangularArea> {
	private final int[] quantities;
	private final IInstanceNode<? extends IIBSTSrc> src;
	private final IValueNode<Double> dynamiqueNode;

	public ExternalBoundNode(int[] quantities, IInstanceNode<? extends IIBSTSrc> src, IValueNode<Double> dynamiqueNode) {
		// Copied so that later changes to the caller's array do not change the frame.
		this.quantities = quantities.clone();
		this.src = src;
		this.dynamiqueNode = dynamiqueNode;
		listenTo(src);
		listenTo(dynamiqueNode);
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		// Only entries 0 and 1 are read, so the array needs at least two entries.
		changeCurrentValue(new RectangularArea(range(quantities[0]), range(quantities[1])));
	}

	private Interval range(int quantity) throws InterruptedException {
		final IIBSTSrc s = src.getInstance();
		switch (quantity) {
		case 11:
			// Half the inverse of dt: a dt of 0.01 gives 0 to 50.
			return new Interval(0.0, 0.5 / s.getDt());
		case 12:
			// The absolute value keeps the interval ordered: a dynamics of -6 gives -6 to 6.
			final double dyn = Math.abs(dynamiqueNode.getValue());
			return new Interval(-dyn, dyn);
		case 13:
			return new Interval(Math.abs(s.getAmpReference()), 0.0);
		case 16:
			return new Interval(-0.05, 1.05);
		case 21:
			return new Interval(s.getTpsMin(), s.getTpsMax());
		case 23:
			return new Interval(s.getUserBoundsReference().getDepthMin(), s.getUserBoundsReference().getDepthMax());
		default:
			return RoiHelper.range(s, EIbstAxis.convert(quantity));
		}
	}

	@Override
	public boolean isSettable() {
		return false;
	}
}
