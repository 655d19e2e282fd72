package fr.pelnenia.visudck.core.graph.scale;

import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Scale of the user Y axis of amplitudes (within ± the dynamic); ticks follow the amplitude unit (% or dB).
 */
public class DynLeftScaleGrObj extends LeftLinearScaleGrObj {

	public DynLeftScaleGrObj(String title, IUnitNode unitNode, IROValueNode<Boolean> multiViewEnableNode) {
		super(title, unitNode, multiViewEnableNode);
	}
}
