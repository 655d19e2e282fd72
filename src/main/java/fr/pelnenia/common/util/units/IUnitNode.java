package fr.pelnenia.common.util.units;

import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Node holding the unit of a quantity.
 */
public interface IUnitNode<U extends IUnit> extends IROValueNode<U> {

	/**
	 * Narrows the return type to the unit type U.
	 */
	@Override
	U getValue();
}
