/*
 * Integer value node whose constructor takes the initial value as an int.
 */
package fr.pelnenia.xtools.dn.intg;

import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Node holding an integer.
 */
public class IntegerNode extends ValueNode<Integer> implements IIntegerNode {

	public IntegerNode( int value ) {
		super(value);
	}
}
