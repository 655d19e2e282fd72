/*
 * A callback with one no-argument method that a timer calls to notify listeners.
 */
package fr.pelnenia.impact.core.utils.timer;

public interface ITimerListener {
	void update();
}
