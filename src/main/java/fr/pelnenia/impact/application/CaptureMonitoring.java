/*
 * Logs memory use and firmware frame rate when their flags are set. build stores the static
 * instance, replacing any earlier one. startMonitoring, which must follow build, schedules a
 * daemon timer that logs after 10 s and then every 10 s. The flags are read at each tick.
 */
package fr.pelnenia.impact.application;

import fr.pelnenia.impact.app.FrameReaderDisplay;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Surveillance de l'application : mémoire et cadence des trames firmware, toutes les 10 s quand elles sont demandées.
 */
public class CaptureMonitoring implements ICaptureMonitoring {
	private static final long PERIOD_MS = 10000;
	private static CaptureMonitoring instance;

	private final FrameReaderDisplay frameReaderDisplay;
	private final BooleanPropertyNode showMemoryInfoNode;
	private final BooleanPropertyNode showFwFPSNode;

	private CaptureMonitoring(final FrameReaderDisplay pFrameReaderDisplay, final BooleanPropertyNode pShowMemoryInfoNode, final BooleanPropertyNode pShowFwFPSNode) {
		frameReaderDisplay = pFrameReaderDisplay;
		showMemoryInfoNode = pShowMemoryInfoNode;
		showFwFPSNode = pShowFwFPSNode;
	}

	public static synchronized ICaptureMonitoring build(final FrameReaderDisplay pFrameReaderDisplay, final BooleanPropertyNode pShowMemoryInfoNode, final BooleanPropertyNode pShowFwFPSNode) {
		instance = new CaptureMonitoring(pFrameReaderDisplay, pShowMemoryInfoNode, pShowFwFPSNode);
		return instance;
	}

	public static synchronized void startMonitoring() {
		// Captures the instance now, so a later build does not change what this timer logs.
		final CaptureMonitoring lMonitoring = instance;
		new Timer("Capture monitoring", true).schedule(new TimerTask() {
			@Override
			public void run() {
				lMonitoring.log();
			}
		}, PERIOD_MS, PERIOD_MS);
	}

	private void log() {
		if (showMemoryInfoNode.get()) {
			final Runtime lRuntime = Runtime.getRuntime();
			// Used memory is total minus free, in MiB (1048576 = 1024 × 1024). For example, 512
			// total and 128 free log 384.
			LogSettings.printLn("Memory: " + (lRuntime.totalMemory() - lRuntime.freeMemory()) / 1048576 + " MB used / " + lRuntime.maxMemory() / 1048576 + " MB");
		}
		if (showFwFPSNode.get())
			LogSettings.printLn(String.format("Firmware: %.1f frames/s", frameReaderDisplay.getFps()));
	}
}
