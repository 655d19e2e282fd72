/*
 * Lets callers queue scheduler work, set its period, reach the view and frame reader managers, and
 * handle the acquisition file.
 */
package fr.pelnenia.impact.app;

import fr.pelnenia.impact.moteur.scheduler.ViewManager;

public interface IAcquisitionController {
	void setSchedulerPeriod(int pPeriodMs);

	IFrameReaderManager getFrameReaderManager();

	/** Tâche exécutée par l'ordonnanceur, à son prochain cycle. */
	void pushTask(Runnable pTask);

	ViewManager getViewManager();

	boolean isStarted();

	void stop();

	boolean acquisitionFileExists();

	void deleteAcquisitionFile();

	void dispose();
}
