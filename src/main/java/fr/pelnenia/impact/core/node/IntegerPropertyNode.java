/*
 * JavaFX integer property usable as an IRONode of Number, starting at the given value.
 */
package fr.pelnenia.impact.core.node;

import javafx.beans.property.SimpleIntegerProperty;

public class IntegerPropertyNode extends SimpleIntegerProperty implements IRONode<Number> {
	public IntegerPropertyNode(final int pValue) {
		super(pValue);
	}
}
