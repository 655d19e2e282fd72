// Stand-in for the instrument HAL (hardware abstraction layer of the ultrasonic instrument and its emulators).
package fr.m2m.hal;

import fr.hcm.client.IHCMSystem;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformUiHelper;
import fr.m2m.hal.platform.PlatformProperties;

import java.io.File;

public interface IHAL {
	void setPlatformUiHelper(IPlatformUiHelper pPlatformUiHelper);

	void initialize(File pHalDir, File pTmpDir, File pWorkDir, EnumPlatform pPlatform, EnumMuxUS pMuxUS);

	EnumPlatform getPlatform();

	EnumMuxUS getMuxUS();

	PlatformProperties getPlatformProperties();

	IHCMSystem getHCMSystem();

	IPerformanceMonitoring getPerformanceMonitoring();

	IAcquisitionEngine getAcquisitionEngine();

	boolean isFirmwareOpened();

	void closeFirmware();

	void terminate();

	void setCoderSimu(ICoderSimu pCoderSimu);
}
