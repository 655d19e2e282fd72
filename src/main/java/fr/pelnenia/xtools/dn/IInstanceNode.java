package fr.pelnenia.xtools.dn;

/**
 * Node holding an instance that may be unavailable.
 */
public interface IInstanceNode<T> extends IDataNodeExt {

	/**
	 * @throws UnavailableInstanceException if the instance can't be had.
	 */
	T getInstance() throws UnavailableInstanceException;
}
