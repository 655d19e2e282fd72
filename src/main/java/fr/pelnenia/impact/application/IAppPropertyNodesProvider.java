/*
 * Gives the four UI flag nodes: keyboard shortcuts, memory info, firmware frame rate and window
 * decoration.
 */
package fr.pelnenia.impact.application;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;

public interface IAppPropertyNodesProvider {
	BooleanPropertyNode getEnableKeyboardShortCutsNode();

	BooleanPropertyNode getShowMemoryInfoNode();

	BooleanPropertyNode getShowFwFPSNode();

	BooleanPropertyNode getWindowDecoratedNode();
}
