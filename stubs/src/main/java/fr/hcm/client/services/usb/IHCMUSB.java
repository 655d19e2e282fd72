// Stand-in for the HCM service (the instrument's system service): USB device events.
package fr.hcm.client.services.usb;

public interface IHCMUSB {
	String USBDeviceAdded = "USBDeviceAdded";
	String USBDeviceRemoved = "USBDeviceRemoved";

	void registerOnUSBEvent(String pEvent, Runnable pListener);
}
