// Stand-in for the instrument HAL: the GUI hooks the HAL calls around the creation of its platform.
package fr.m2m.hal.platform;

public interface IPlatformUiHelper {
	void entryCreation(EnumPlatform pPlatform);

	void leaveCreation(EnumPlatform pPlatform);
}
