package fr.pelnenia.xtools.dn;

/**
 * Instance giving a value.
 */
public interface IValuedInstance<T> {

	T getValue() throws InterruptedException;
}
