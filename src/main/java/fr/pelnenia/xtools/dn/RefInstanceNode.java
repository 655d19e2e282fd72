package fr.pelnenia.xtools.dn;

/**
 * Node giving the instance of its reference node.
 */
public class RefInstanceNode<T> extends ARefNode<IInstanceNode<T>> implements IInstanceNode<T> {

	/**
	 * @param source another node whose changes are passed on too.
	 */
	public RefInstanceNode( IInstanceNode<T> reference, IDataNode source ) {
		super(reference, source);
	}

	@Override
	public T getInstance() throws UnavailableInstanceException {
		final IInstanceNode<T> ref = getReferenceNode();
		if( ref == null ) throw new UnavailableInstanceException("No reference node");
		return ref.getInstance();
	}
}
