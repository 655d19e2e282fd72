package fr.pelnenia.xtools.dn;

/**
 * Read-only node giving the value of its reference node (null without reference).
 */
public class RefROValueNode<T> extends ARefNode<IROValueNode<? extends T>> implements IROValueNode<T> {

	public RefROValueNode() {
		this(null);
	}

	public RefROValueNode( IROValueNode<? extends T> reference ) {
		super(reference, null);
	}

	RefROValueNode( IROValueNode<? extends T> reference, IDataNode source ) {
		super(reference, source);
	}

	@Override
	public T getValue() {
		final IROValueNode<? extends T> ref = getReferenceNode();
		return ref == null ? null : ref.getValue();
	}
}
