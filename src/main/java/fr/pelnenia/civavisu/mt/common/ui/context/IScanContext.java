/*
 * Exposes as value nodes the cursor state of a view, two cursor positions on each of the X and Y
 * axes, and the unit of each axis.
 */
package fr.pelnenia.civavisu.mt.common.ui.context;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Curseurs et unites des deux axes d'une vue.
 */
public interface IScanContext {

	IROValueNode<CursorState> getCursorStateNode();

	IROValueNode<Double> getXCursor1Node();

	IROValueNode<Double> getXCursor2Node();

	IROValueNode<IUnit> getXUnitNode();

	IROValueNode<Double> getYCursor1Node();

	IROValueNode<Double> getYCursor2Node();

	IROValueNode<IUnit> getYUnitNode();
}
