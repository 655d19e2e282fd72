// Stand-in for the HCM service (the instrument's system service), in process: a PC with mains power and a steady
// temperature; the backlight level is only kept. USB devices and front panel keys come from plugUSBDevice,
// unplugUSBDevice and pressFrontPanelKey, the emulator's hand on the instrument.
package fr.hcm.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class HCMSystemEmu implements IHCMSystem {
	private int backlightLevel = 80;
	private final List<Consumer<String>> frontPanelListeners = new ArrayList<>();
	private final Map<String, List<Runnable>> usbListeners = new HashMap<>();

	@Override
	public String getSystemName() {
		return "EMU";
	}

	@Override
	public void generateNativeCrash() {
		Runtime.getRuntime().halt(139);
	}

	@Override
	public void initializeToggleApp(final String pFullPath, final String pProcessName) {
		System.out.println("HCM emu: toggle app [" + pFullPath + "] [" + pProcessName + "]");
	}

	@Override
	public int getBatteryLevel() {
		return 100;
	}

	@Override
	public int getTemperature() {
		return 35;
	}

	@Override
	public synchronized void registerOnFrontPanelEvent(final Consumer<String> pListener) {
		frontPanelListeners.add(pListener);
	}

	@Override
	public synchronized void registerOnUSBEvent(final String pEvent, final Runnable pListener) {
		usbListeners.computeIfAbsent(pEvent, k -> new ArrayList<>()).add(pListener);
	}

	private synchronized List<Runnable> usbListeners(final String pEvent) {
		return new ArrayList<>(usbListeners.getOrDefault(pEvent, List.of()));
	}

	public void plugUSBDevice() {
		usbListeners(USBDeviceAdded).forEach(Runnable::run);
	}

	public void unplugUSBDevice() {
		usbListeners(USBDeviceRemoved).forEach(Runnable::run);
	}

	public void pressFrontPanelKey(final String pKey) {
		final List<Consumer<String>> lListeners;
		synchronized (this) {
			lListeners = new ArrayList<>(frontPanelListeners);
		}
		lListeners.forEach(l -> l.accept(pKey));
	}

	@Override
	public synchronized int getScreenBacklightLevel() {
		return backlightLevel;
	}

	@Override
	public synchronized void setScreenBacklightLevel(final int pLevel) {
		backlightLevel = pLevel;
	}
}
