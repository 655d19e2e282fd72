// Stand-in for the HCM service (the instrument's system service) as the HAL hands it out.
package fr.hcm.client;

import fr.hcm.client.services.screenManagement.IHCMScreenManagement;
import fr.hcm.client.services.usb.IHCMUSB;

import java.util.function.Consumer;

public interface IHCMSystem extends IHCMScreenManagement, IHCMUSB {
	String getSystemName();

	/** Crashes the process without a JVM error report, as a native fault in the service does. */
	void generateNativeCrash();

	void initializeToggleApp(String pFullPath, String pProcessName);

	/** Battery charge in percent. */
	int getBatteryLevel();

	/** Internal temperature in degrees Celsius. */
	int getTemperature();

	/** Called with the name of each front panel key pressed. */
	void registerOnFrontPanelEvent(Consumer<String> pListener);
}
