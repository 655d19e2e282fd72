// Stand-in for the instrument HAL: what the HAL tells of the platform it runs on (system, touch screen).
package fr.m2m.hal.platform;

public class PlatformProperties {
	public static class OSProperties {
		private final boolean realSystem;

		public OSProperties(final boolean pRealSystem) {
			realSystem = pRealSystem;
		}

		public boolean isRealSystem() {
			return realSystem;
		}
	}

	public static class TouchScreenProperties {
		private final boolean touchScreen;

		public TouchScreenProperties(final boolean pTouchScreen) {
			touchScreen = pTouchScreen;
		}

		public boolean hasTouchScreen() {
			return touchScreen;
		}

		public boolean hasCalibrationMode() {
			return touchScreen;
		}

		public boolean hasTestMode() {
			return touchScreen;
		}

		public boolean hasLinearizationMode() {
			return touchScreen;
		}
	}

	private final OSProperties osProperties;
	private final TouchScreenProperties touchScreenProperties;

	public PlatformProperties(final boolean pRealSystem, final boolean pTouchScreen) {
		osProperties = new OSProperties(pRealSystem);
		touchScreenProperties = new TouchScreenProperties(pTouchScreen);
	}

	public OSProperties getOSProperties() {
		return osProperties;
	}

	public TouchScreenProperties getTouchScreenProperties() {
		return touchScreenProperties;
	}
}
