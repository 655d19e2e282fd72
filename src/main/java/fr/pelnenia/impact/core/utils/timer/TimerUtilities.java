package fr.pelnenia.impact.core.utils.timer;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Prévient ses écouteurs, sur le thread Swing, au début de chaque minute.
 */
public class TimerUtilities {
	private static final long MINUTE_MS = 60000;

	private final Timer timer = new Timer("Minutes timer", true);

	public void addMinutesListener(final ITimerListener pListener) {
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(pListener::update);
			}
		}, MINUTE_MS - System.currentTimeMillis() % MINUTE_MS, MINUTE_MS);
	}
}
