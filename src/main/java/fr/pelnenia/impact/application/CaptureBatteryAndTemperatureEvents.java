/*
 * Reads the HCM battery level and temperature on a daemon timer thread, once at start and then
 * every 30000 ms, and sets both nodes on the Swing thread; dispose cancels the timer.
 */
package fr.pelnenia.impact.application;

import fr.hcm.client.IHCMSystem;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Reporte la charge des batteries et la température données par le HCM dans leurs noeuds, toutes les 30 s.
 */
public class CaptureBatteryAndTemperatureEvents {
	private final Timer timer = new Timer("Battery and temperature", true);

	public CaptureBatteryAndTemperatureEvents(final IHCMSystem pHcmSystem, final IntegerPropertyNode pBatteriesInfoNode, final IntegerPropertyNode pTemperatureInfoNode) {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Both readings are taken on the timer thread before posting, so the HCM is not
				// called from the EDT.
				final int lBattery = pHcmSystem.getBatteryLevel();
				final int lTemperature = pHcmSystem.getTemperature();
				SwingUtilities.invokeLater(() -> {
					pBatteriesInfoNode.set(lBattery);
					pTemperatureInfoNode.set(lTemperature);
				});
			}
		}, 0, 30000);
	}

	public void dispose() {
		timer.cancel();
	}
}
