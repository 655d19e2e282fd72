// Stand-in for the HCM service (the instrument's system service), in process: a PC with no USB events, no front
// panel keys, mains power and a steady temperature; the backlight level is only kept.
package fr.hcm.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class HCMSystemEmu implements IHCMSystem {
	private int backlightLevel = 80;
	private final List<Object> listeners = new ArrayList<>();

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
		listeners.add(pListener);
	}

	@Override
	public synchronized void registerOnUSBEvent(final String pEvent, final Runnable pListener) {
		listeners.add(pListener);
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
