package fr.pelnenia.xtools.dn;

/**
 * Node whose instance is built by newInstance() when it is asked for, and
 * dropped each time a source changes.
 */
public abstract class AInstanceNode<T> extends ADataNode implements IInstanceNode<T> {

	private T instance;
	private boolean built = false;

	/**
	 * Builds the instance from the sources.
	 */
	public abstract T newInstance() throws UnavailableInstanceException, InterruptedException;

	@Override
	public T getInstance() throws UnavailableInstanceException {
		if( !built ) {
			try {
				instance = newInstance();
			}
			catch( InterruptedException e ) {
				throw new UnavailableInstanceException(e);
			}
			built = true;
		}
		return instance;
	}

	@Override
	public void canceledValueHook() {
		built = false;
		instance = null;
	}
}
