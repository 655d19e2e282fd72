/*
 * Wraps a value fixed at construction, and its getValue() never throws InterruptedException.
 */
package fr.pelnenia.xtools.dn;

/**
 * Instance holding a fixed value.
 */
public class ValuedInstance<T> implements IValuedInstance<T> {

	private final T value;

	public ValuedInstance( T value ) {
		this.value = value;
	}

	@Override
	public T getValue() {
		return value;
	}
}
