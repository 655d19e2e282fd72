/*
 * Double value node, 0 by default, whose getInstance() wraps the current value in a new
 * ValuedInstance, a snapshot that later setValue calls leave unchanged.
 */
package fr.pelnenia.xtools.dn.dbl;

import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.ValuedInstance;

/**
 * Node holding a double (0 by default).
 */
public class DoubleNode extends ValueNode<Double> implements IDoubleNode {

	public DoubleNode() {
		this(0.);
	}

	public DoubleNode( double value ) {
		super(value);
	}

	@Override
	public IValuedInstance<Double> getInstance() {
		return new ValuedInstance<Double>(getValue());
	}
}
