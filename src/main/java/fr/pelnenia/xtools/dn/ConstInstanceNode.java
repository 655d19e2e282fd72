/*
 * Instance node holding the instance given at construction and returning it on every getInstance()
 * call.
 */
package fr.pelnenia.xtools.dn;

/**
 * Node whose instance never changes.
 */
public class ConstInstanceNode<T> extends ADataNode implements IInstanceNode<T> {

	private final T instance;

	public ConstInstanceNode( T instance ) {
		this.instance = instance;
	}

	@Override
	public T getInstance() {
		return instance;
	}
}
