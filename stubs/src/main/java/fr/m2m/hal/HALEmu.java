// Stand-in for the instrument HAL: an emulated platform. AUTO resolves to PANTHER_EMU (PC_NO_EMU stays as asked),
// MUX_AUTO to MUX_16_64; the HCM services are the in-process HCMSystemEmu; the firmware is only a flag.
package fr.m2m.hal;

import fr.hcm.client.HCMSystemEmu;
import fr.hcm.client.IHCMSystem;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformUiHelper;
import fr.m2m.hal.platform.PlatformProperties;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

class HALEmu implements IHAL {
	private IPlatformUiHelper platformUiHelper;
	private EnumPlatform platform;
	private EnumMuxUS muxUS;
	private boolean firmwareOpened;
	private final PlatformProperties platformProperties = new PlatformProperties(false, false);
	private final IHCMSystem hcmSystem = new HCMSystemEmu();

	private final IPerformanceMonitoring performanceMonitoring = new IPerformanceMonitoring() {
		private final List<String> decorations = new ArrayList<>();
		private long startMs = -1;
		private long totalMs;

		@Override
		public void decorateClass(final String pClassName, final String pMethodName, final Class<?>[] pParameterTypes) {
			decorations.add(pClassName + "." + pMethodName);
		}

		@Override
		public void commitAllClassDecoration() {
			System.out.println("HAL emu: " + decorations.size() + " methods monitored");
		}

		@Override
		public synchronized void start() {
			if (startMs < 0)
				startMs = System.currentTimeMillis();
		}

		@Override
		public synchronized void stop() {
			if (startMs >= 0)
				totalMs += System.currentTimeMillis() - startMs;
			startMs = -1;
		}

		private long monitoredMs() {
			return totalMs + (startMs < 0 ? 0 : System.currentTimeMillis() - startMs);
		}

		@Override
		public synchronized void printStat() {
			System.out.println("HAL emu: monitoring " + monitoredMs() + " ms on " + decorations);
		}

		@Override
		public synchronized void exportToCSV(final File pFile) {
			try (PrintWriter lOut = new PrintWriter(pFile)) {
				lOut.println("method;monitoredMs");
				for (final String lMethod : decorations)
					lOut.println(lMethod + ";" + monitoredMs());
			} catch (final IOException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public synchronized void reset() {
			totalMs = 0;
			if (startMs >= 0)
				startMs = System.currentTimeMillis();
		}
	};

	@Override
	public void setPlatformUiHelper(final IPlatformUiHelper pPlatformUiHelper) {
		platformUiHelper = pPlatformUiHelper;
	}

	@Override
	public void initialize(final File pHalDir, final File pTmpDir, final File pWorkDir, final EnumPlatform pPlatform, final EnumMuxUS pMuxUS) {
		platform = pPlatform == EnumPlatform.AUTO ? EnumPlatform.PANTHER_EMU : pPlatform;
		muxUS = pMuxUS == EnumMuxUS.MUX_AUTO ? EnumMuxUS.MUX_16_64 : pMuxUS;
		if (platformUiHelper != null)
			platformUiHelper.entryCreation(platform);
		firmwareOpened = platform.isEmu();
		if (platformUiHelper != null)
			platformUiHelper.leaveCreation(platform);
		System.out.println("HAL emu: " + platform + " " + muxUS + " (HAL " + pHalDir + ", tmp " + pTmpDir + ")");
	}

	@Override
	public EnumPlatform getPlatform() {
		return platform;
	}

	@Override
	public EnumMuxUS getMuxUS() {
		return muxUS;
	}

	@Override
	public PlatformProperties getPlatformProperties() {
		return platformProperties;
	}

	@Override
	public IHCMSystem getHCMSystem() {
		return hcmSystem;
	}

	@Override
	public IPerformanceMonitoring getPerformanceMonitoring() {
		return performanceMonitoring;
	}

	@Override
	public IAcquisitionEngine getAcquisitionEngine() {
		return new IAcquisitionEngine() {
			@Override
			public void generateNativeCrash() {
				Runtime.getRuntime().halt(134);
			}
		};
	}

	@Override
	public boolean isFirmwareOpened() {
		return firmwareOpened;
	}

	@Override
	public void closeFirmware() {
		firmwareOpened = false;
	}

	@Override
	public void terminate() {
		firmwareOpened = false;
	}

	@Override
	public void setCoderSimu(final ICoderSimu pCoderSimu) {
	}
}
