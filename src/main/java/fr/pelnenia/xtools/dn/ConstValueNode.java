package fr.pelnenia.xtools.dn;

/**
 * Node whose value never changes.
 */
public class ConstValueNode<T> extends ValueNode<T> {

	public ConstValueNode( T value ) {
		super(value);
	}

	@Override
	public boolean isSettable() {
		return false;
	}
}
