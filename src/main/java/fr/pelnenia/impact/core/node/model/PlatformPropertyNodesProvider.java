/*
 * Exposes platform capabilities as nodes for the user interface to observe. Only the PC-target
 * flag depends on the constructor argument. Touchscreen support, brightness control and every
 * touchscreen calibration mode start false, and the HAL firmware properties start null, until
 * something sets them.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.ObjectPropertyNode;

/**
 * Propriétés de la plateforme vues par l'IHM.
 */
public class PlatformPropertyNodesProvider {
	/**
	 * Groups the three touchscreen calibration mode flags, all false at start.
	 */
	public static class TouchscreenCalibrationPropertyNodesProvider {
		private final BooleanPropertyNode hasCalibrationModeNode = new BooleanPropertyNode(false);
		private final BooleanPropertyNode hasTestModeNode = new BooleanPropertyNode(false);
		private final BooleanPropertyNode hasLinearizationModeNode = new BooleanPropertyNode(false);

		public BooleanPropertyNode getHasCalibrationModeNode() {
			return hasCalibrationModeNode;
		}

		public BooleanPropertyNode getHasTestModeNode() {
			return hasTestModeNode;
		}

		public BooleanPropertyNode getHasLinearizationModeNode() {
			return hasLinearizationModeNode;
		}
	}

	private final BooleanPropertyNode isPCTargetNode;
	private final BooleanPropertyNode hasTouchscreenNode = new BooleanPropertyNode(false);
	private final BooleanPropertyNode canSetScreenBritnessNode = new BooleanPropertyNode(false);
	private final TouchscreenCalibrationPropertyNodesProvider touchscreenCalibrationPropertyNodesProvider = new TouchscreenCalibrationPropertyNodesProvider();
	/**
	 * Typed as Object, so readers must cast the value they get.
	 */
	private final ObjectPropertyNode<Object> currentHALFwPropertiesNode = new ObjectPropertyNode<>(null);

	/**
	 * @param pIsOSReal vrai sur le système de l'appareil, faux sur un PC
	 */
	public PlatformPropertyNodesProvider(final boolean pIsOSReal) {
		// Inverted: pIsOSReal true (on the device) gives false, and false (on a PC) gives true.
		isPCTargetNode = new BooleanPropertyNode(!pIsOSReal);
	}

	public BooleanPropertyNode getIsPCTargetNode() {
		return isPCTargetNode;
	}

	public BooleanPropertyNode getHasTouchscreenNode() {
		return hasTouchscreenNode;
	}

	public BooleanPropertyNode getCanSetScreenBritnessNode() {
		return canSetScreenBritnessNode;
	}

	public TouchscreenCalibrationPropertyNodesProvider getTouchscreenCalibrationPropertyNodesProvider() {
		return touchscreenCalibrationPropertyNodesProvider;
	}

	public ObjectPropertyNode<Object> getCurrentHALFwPropertiesNode() {
		return currentHALFwPropertiesNode;
	}
}
