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
 * source, l'amplitude (12) allant de -dynamique a +dynamique.
 */
public class ExternalBoundNode extends ValueNode<RectangularArea> {
	private final int[] quantities;
	private final IInstanceNode<? extends IIBSTSrc> src;
	private final IValueNode<Double> dynamiqueNode;

	public ExternalBoundNode(int[] quantities, IInstanceNode<? extends IIBSTSrc> src, IValueNode<Double> dynamiqueNode) {
		this.quantities = quantities.clone();
		this.src = src;
		this.dynamiqueNode = dynamiqueNode;
		listenTo(src);
		listenTo(dynamiqueNode);
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		changeCurrentValue(new RectangularArea(range(quantities[0]), range(quantities[1])));
	}

	private Interval range(int quantity) throws InterruptedException {
		if (quantity == 12) {
			final double dyn = Math.abs(dynamiqueNode.getValue());
			return new Interval(-dyn, dyn);
		}
		return RoiHelper.range(src.getInstance(), EIbstAxis.convert(quantity));
	}

	@Override
	public boolean isSettable() {
		return false;
	}
}
