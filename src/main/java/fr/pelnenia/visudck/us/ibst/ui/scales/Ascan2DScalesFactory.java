/*
 * Builds horizontal and vertical scales titled by the axis name of their quantity, using the
 * concatenation flag for the name, and graduated in the quantity's unit. The unit comes from the
 * node support through UnitNodeAccessor, except for quantity 21, which takes the time unit.
 * Quantities 12 and 13 get a dynamic left scale, and every other vertical quantity gets a linear
 * one.
 */
package fr.pelnenia.visudck.us.ibst.ui.scales;

import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.core.graph.scale.ABasicScaleGrObj;
import fr.pelnenia.visudck.core.graph.scale.BottomLinearScaleGrObj;
import fr.pelnenia.visudck.core.graph.scale.DynLeftScaleGrObj;
import fr.pelnenia.visudck.core.graph.scale.LeftLinearScaleGrObj;
import fr.pelnenia.visudck.us.ibst.ui.BundleTool;
import fr.pelnenia.visudck.us.ibst.ui.factories.IScalesFactory;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.support.UnitNodeAccessor;

/**
 * Scales of the indexed views, titled by their quantity and graduated in its unit.
 */
public class Ascan2DScalesFactory implements IScalesFactory {

	private final INodesSupport nodes;
	private final boolean isConcatenation;

	public Ascan2DScalesFactory(INodesSupport nodes, boolean isConcatenation) {
		this.nodes = nodes;
		this.isConcatenation = isConcatenation;
	}

	/** @return the unit of the quantity; the time of flight of the maxima is a time. */
	public IUnitNode getUnitNode(int quantity) {
		// Quantity 21 is handled before UnitNodeAccessor, which would map it to the depth unit.
		// Any quantity that accessor does not know throws IllegalArgumentException from here.
		return quantity == 21 ? nodes.getTempsUnitNode() : UnitNodeAccessor.getUnitNode(nodes, quantity);
	}

	@Override
	public ABasicScaleGrObj buildScaleAxisH(int quantity) {
		final ABasicScaleGrObj scale = BottomLinearScaleGrObj.build(BundleTool.getAxisName(quantity, isConcatenation),
				getUnitNode(quantity), null);
		scale.setUnitVisible(true);
		return scale;
	}

	@Override
	public ABasicScaleGrObj buildScaleAxisV(int quantity) {
		final String title = BundleTool.getAxisName(quantity, isConcatenation);
		// Both kinds of vertical scale show their unit, like the horizontal scale.
		final ABasicScaleGrObj scale = quantity == 12 || quantity == 13 ? new DynLeftScaleGrObj(title, getUnitNode(quantity), null)
				: LeftLinearScaleGrObj.build(title, getUnitNode(quantity), null);
		scale.setUnitVisible(true);
		return scale;
	}
}
