/*
 * Holds a backlight level as an integer property node that starts at 0 and is exposed through its
 * getter.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IntegerPropertyNode;

public class ScreenInfoNode {
	private final IntegerPropertyNode backlightLevelNode = new IntegerPropertyNode(0);

	public IntegerPropertyNode getBacklightLevelNode() {
		return backlightLevelNode;
	}
}
