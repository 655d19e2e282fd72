package fr.pelnenia.common.util.units;

import fr.pelnenia.xtools.dn.RefROValueNode;

/**
 * Unit node following a reference unit node, which can be changed.
 */
public class UnitRefNode extends RefROValueNode<IUnit> implements IUnitNode<IUnit> {
}
