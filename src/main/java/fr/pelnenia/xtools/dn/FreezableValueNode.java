package fr.pelnenia.xtools.dn;

/**
 * Value node following its reference until the freeze node is true, then keeping
 * (and letting set) its own copy.
 */
public class FreezableValueNode<V> extends AFreezableNode<IValueNode<V>, V> implements IValueNode<V> {

	public FreezableValueNode( IValueNode<V> reference, IROValueNode<Boolean> freezeNode ) {
		super(reference, freezeNode);
	}

	@Override
	V readReference() {
		return reference.getValue();
	}

	@Override
	public V getValue() {
		return getContent();
	}

	@Override
	public void setValue( V value ) {
		if( isFrozen() ) changeFrozenContent(value);
		else reference.setValue(value);
	}

	@Override
	public boolean isSettable() {
		return isFrozen() || reference.isSettable();
	}
}
