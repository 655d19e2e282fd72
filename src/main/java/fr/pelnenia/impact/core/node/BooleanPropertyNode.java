/*
 * JavaFX boolean property that also serves as an IRONode of Boolean, so it can be observed and
 * set.
 */
package fr.pelnenia.impact.core.node;

import javafx.beans.property.SimpleBooleanProperty;

public class BooleanPropertyNode extends SimpleBooleanProperty implements IRONode<Boolean> {
	public BooleanPropertyNode(final boolean pValue) {
		super(pValue);
	}
}
