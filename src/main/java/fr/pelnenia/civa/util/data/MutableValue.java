package fr.pelnenia.civa.util.data;

/**
 * Holder of a value that can be changed, e.g. from an inner class or another thread.
 */
public class MutableValue<T> {

	private volatile T value;

	public T getValue() {
		return value;
	}

	public void setValue( T value ) {
		this.value = value;
	}
}
