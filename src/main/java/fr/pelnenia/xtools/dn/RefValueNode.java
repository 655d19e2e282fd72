package fr.pelnenia.xtools.dn;

/**
 * Node giving and setting the value of its reference node.
 */
public class RefValueNode<T> extends RefROValueNode<T> implements IValueNode<T> {

	public RefValueNode( IValueNode<T> reference ) {
		super(reference, null);
	}

	/**
	 * @param source another node whose changes are passed on too.
	 */
	public RefValueNode( IValueNode<T> reference, IDataNode source ) {
		super(reference, source);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValue( T value ) {
		((IValueNode<T>) getReferenceNode()).setValue(value);
	}

	@Override
	public boolean isSettable() {
		return getReferenceNode() instanceof IValueNode && ((IValueNode<?>) getReferenceNode()).isSettable();
	}
}
