package fr.pelnenia.civa.event;

/**
 * Listener of the properties fired by a source, with optional arguments.
 */
public interface IPropertyListener {

	void propertyChanged(Object source, String name, Object... args);
}
