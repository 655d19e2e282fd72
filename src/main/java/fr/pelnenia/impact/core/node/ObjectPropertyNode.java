/*
 * JavaFX object property usable as an IRONode of the same type; its initial value may be null.
 */
package fr.pelnenia.impact.core.node;

import javafx.beans.property.SimpleObjectProperty;

public class ObjectPropertyNode<T> extends SimpleObjectProperty<T> implements IRONode<T> {
	public ObjectPropertyNode(final T pValue) {
		super(pValue);
	}
}
