package fr.pelnenia.xtools.dn;

/**
 * Node holding a value that can be set when the node is settable.
 */
public interface IValueNode<T> extends IROValueNode<T> {

	void setValue( T value );

	boolean isSettable();
}
