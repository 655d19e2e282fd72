package fr.pelnenia.visudck.us.tofd.ui.scales;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.us.ibst.ui.scales.Ascan2DScalesFactory;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.visudck.us.tofd.data.ITofdModelNode;
import fr.pelnenia.visudck.us.tofd.data.TofdUnitNode;

/**
 * Scales of the indexed views of a TOFD result: the time axis is graduated in depth.
 */
public class TofdAscan2DScalesFactory extends Ascan2DScalesFactory {

	private final IUnitNode depthUnitNode;
	private final IUnitNode tempsUnitNode;

	/** @param tempsUnitNode unit of the other times */
	public TofdAscan2DScalesFactory(INodesSupport nodes, IIBSTSrcNode src, ITofdModelNode tofdModel, IUnitNode tempsUnitNode,
			boolean isConcatenation) {
		super(nodes, isConcatenation);
		// The depth unit is built once per factory from the source and the TOFD model.
		this.depthUnitNode = new TofdUnitNode(src, tofdModel);
		this.tempsUnitNode = tempsUnitNode;
	}

	@Override
	public IUnitNode getUnitNode(int quantity) {
		// Quantity 10 takes the depth unit and 21 the given time unit; every other quantity keeps
		// the parent's unit.
		return quantity == 10 ? depthUnitNode : quantity == 21 ? tempsUnitNode : super.getUnitNode(quantity);
	}
}
