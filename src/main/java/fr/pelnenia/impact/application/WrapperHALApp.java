/*
 * Presents a HAL to the application by forwarding its IHAL methods unchanged to the IHAL given at
 * construction. Callers hold this wrapper while the wrapped HAL does the work. Returned objects,
 * such as the HCM system and the acquisition engine, come straight from the wrapped HAL.
 */
package fr.pelnenia.impact.application;

import fr.hcm.client.IHCMSystem;
import fr.m2m.hal.IAcquisitionEngine;
import fr.m2m.hal.ICoderSimu;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.IPerformanceMonitoring;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformUiHelper;
import fr.m2m.hal.platform.PlatformProperties;
import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.core.node.model.PlatformPropertyNodesProvider;

import java.io.File;

/**
 * La HAL vue par l'application.
 */
public class WrapperHALApp implements IHAL {
	/**
	 * The delegate for every forwarded call; it is set once in the constructor and never replaced.
	 */
	private final IHAL hal;

	public WrapperHALApp(final IHAL pHal) {
		hal = pHal;
	}

	public void setAcquisitionController(final IAcquisitionController pAcquisitionController) {
	}

	public void setPlatformPropertyNodesProvider(final PlatformPropertyNodesProvider pPlatformPropertyNodesProvider) {
	}

	@Override
	public void setPlatformUiHelper(final IPlatformUiHelper pPlatformUiHelper) {
		hal.setPlatformUiHelper(pPlatformUiHelper);
	}

	@Override
	public void initialize(final File pHalDir, final File pTmpDir, final File pWorkDir, final EnumPlatform pPlatform, final EnumMuxUS pMuxUS) {
		// All five arguments are passed through in the same order.
		hal.initialize(pHalDir, pTmpDir, pWorkDir, pPlatform, pMuxUS);
	}

	@Override
	public EnumPlatform getPlatform() {
		return hal.getPlatform();
	}

	@Override
	public EnumMuxUS getMuxUS() {
		return hal.getMuxUS();
	}

	@Override
	public PlatformProperties getPlatformProperties() {
		return hal.getPlatformProperties();
	}

	@Override
	public IHCMSystem getHCMSystem() {
		return hal.getHCMSystem();
	}

	@Override
	public IPerformanceMonitoring getPerformanceMonitoring() {
		return hal.getPerformanceMonitoring();
	}

	@Override
	public IAcquisitionEngine getAcquisitionEngine() {
		return hal.getAcquisitionEngine();
	}

	@Override
	public boolean isFirmwareOpened() {
		return hal.isFirmwareOpened();
	}

	@Override
	public void closeFirmware() {
		hal.closeFirmware();
	}

	@Override
	public void terminate() {
		// Termination is left to the wrapped HAL.
		hal.terminate();
	}

	@Override
	public void setCoderSimu(final ICoderSimu pCoderSimu) {
		hal.setCoderSimu(pCoderSimu);
	}
}
