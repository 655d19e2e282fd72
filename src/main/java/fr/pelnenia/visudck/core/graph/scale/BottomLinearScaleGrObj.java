/*
 * Scale graphic of the horizontal user axis; the static build method and the protected constructor
 * hand the title, unit node and multi-view node to the base scale.
 */
package fr.pelnenia.visudck.core.graph.scale;

import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Scale of the user X axis.
 */
public class BottomLinearScaleGrObj extends ABasicScaleGrObj {

	protected BottomLinearScaleGrObj(String title, IUnitNode unitNode, IROValueNode<Boolean> multiViewEnableNode) {
		// The final true is the only argument that differs from LeftLinearScaleGrObj, which passes
		// false.
		super(title, unitNode, multiViewEnableNode, true);
	}

	public static BottomLinearScaleGrObj build(String title, IUnitNode unitNode, IROValueNode<Boolean> multiViewEnableNode) {
		return new BottomLinearScaleGrObj(title, unitNode, multiViewEnableNode);
	}
}
