package fr.pelnenia.xtools.dn;

/**
 * Instance node following its reference until the freeze node is true, then keeping
 * the instance of that moment.
 */
public class FreezableInstanceNode<T> extends AFreezableNode<IInstanceNode<T>, T> implements IInstanceNode<T> {

	public FreezableInstanceNode( IInstanceNode<T> reference, IROValueNode<Boolean> freezeNode ) {
		super(reference, freezeNode);
	}

	@Override
	T readReference() {
		return reference.getInstance();
	}

	@Override
	public T getInstance() throws UnavailableInstanceException {
		return getContent();
	}
}
