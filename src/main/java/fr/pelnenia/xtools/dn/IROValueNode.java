package fr.pelnenia.xtools.dn;

/**
 * Read-only node holding a value.
 */
public interface IROValueNode<T> extends IDataNodeExt {

	T getValue();
}
