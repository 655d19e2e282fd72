// Stand-in for the instrument HAL's entry point: hands out the emulated HAL (no instrument on this machine).
package fr.m2m.hal;

public final class CaptureHalApiProvider {
	private static IHAL hal;

	private CaptureHalApiProvider() {
	}

	public static synchronized IHAL getHAL() {
		if (hal == null)
			hal = new HALEmu();
		return hal;
	}
}
