/*
 * Scale graphic of the vertical user axis; build and the protected constructor hand the title,
 * unit node and multi-view node to the base scale.
 */
package fr.pelnenia.visudck.core.graph.scale;

import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Scale of the user Y axis.
 */
public class LeftLinearScaleGrObj extends ABasicScaleGrObj {

	protected LeftLinearScaleGrObj(String title, IUnitNode unitNode, IROValueNode<Boolean> multiViewEnableNode) {
		// The final false is the only argument that differs from BottomLinearScaleGrObj, which
		// passes true.
		super(title, unitNode, multiViewEnableNode, false);
	}

	public static LeftLinearScaleGrObj build(String title, IUnitNode unitNode, IROValueNode<Boolean> multiViewEnableNode) {
		return new LeftLinearScaleGrObj(title, unitNode, multiViewEnableNode);
	}
}
