/*
 * Holds the UI property nodes built from the application properties. The keyboard shortcut, memory
 * info and firmware FPS flags are copied once from IAppProperties in the constructor. The window
 * decoration node is bound to the PC-target node. Each getter returns the same node object on
 * every call.
 */
package fr.pelnenia.impact.application;

import fr.m2m.capture.license.LicenseFeatureNode;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.ObjectPropertyNode;

/**
 * Propriétés de l'application vues par l'IHM ; la fenêtre n'a de bordure que sur un PC.
 */
public class AppPropertyNodesProvider implements IAppPropertyNodesProvider {
	private final BooleanPropertyNode enableKeyboardShortCutsNode;
	private final BooleanPropertyNode showMemoryInfoNode;
	private final BooleanPropertyNode showFwFPSNode;
	/**
	 * Starts as false; the bind in the constructor ties it to the PC-target node.
	 */
	private final BooleanPropertyNode windowDecoratedNode = new BooleanPropertyNode(false);

	public AppPropertyNodesProvider(final LicenseFeatureNode pLicenseFeatureNode, final ObjectPropertyNode<String> pProductTypeNode,
			final IAppProperties pAppProperties, final BooleanPropertyNode pIsPCTargetNode) {
		// These three values are read from pAppProperties only here.
		enableKeyboardShortCutsNode = new BooleanPropertyNode(pAppProperties.isKeyboardShortcutsEnabled());
		showMemoryInfoNode = new BooleanPropertyNode(pAppProperties.isShowMemoryInfo());
		showFwFPSNode = new BooleanPropertyNode(pAppProperties.isShowFwFPS());
		windowDecoratedNode.bind(pIsPCTargetNode);
	}

	@Override
	public BooleanPropertyNode getEnableKeyboardShortCutsNode() {
		return enableKeyboardShortCutsNode;
	}

	@Override
	public BooleanPropertyNode getShowMemoryInfoNode() {
		return showMemoryInfoNode;
	}

	@Override
	public BooleanPropertyNode getShowFwFPSNode() {
		return showFwFPSNode;
	}

	@Override
	public BooleanPropertyNode getWindowDecoratedNode() {
		return windowDecoratedNode;
	}
}
