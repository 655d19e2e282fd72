/*
 * Runs queued Runnables on a daemon thread named "Scheduler", started by the constructor. Each
 * cycle drains the queue and then sleeps for the period. pushTask can be called from any thread
 * because the queue is a LinkedBlockingQueue. dispose interrupts the thread to end the loop.
 */
package fr.pelnenia.impact.app;

import fr.pelnenia.impact.application.WrapperHALApp;
import fr.pelnenia.impact.core.AppPropertiesManager;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.moteur.scheduler.ViewManager;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Ordonnanceur de l'acquisition : à chaque période, il exécute les tâches en attente.
 */
public class AppController implements IAcquisitionController, IFrameReaderManager {
	private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
	private final ViewManager viewManager = new ViewManager();
	private final FrameReaderDisplay frameReaderDisplay = new FrameReaderDisplay();
	private final File acquisitionFile;
	private final Thread scheduler;
	/**
	 * Volatile, so a period set from another thread is used at the next sleep.
	 */
	private volatile int schedulerPeriodMs;
	private volatile boolean started;

	public AppController(final IAppProperties pAppProperties, final WrapperHALApp pHal, final IAcquisitionEvents pAcquisitionEvents) {
		acquisitionFile = new File(AppPropertiesManager.getExternalRepositoryPath2(), "acquisition.tmp");
		scheduler = new Thread(this::schedule, "Scheduler");
		scheduler.setDaemon(true);
		scheduler.start();
	}

	private void schedule() {
		try {
			while (true) {
				// The drain also runs tasks added while it is running. A RuntimeException from one
				// task is logged, and the next task still runs.
				for (Runnable lTask = tasks.poll(); lTask != null; lTask = tasks.poll()) {
					try {
						lTask.run();
					} catch (final RuntimeException e) {
						LogSettings.printLn("Scheduler task failed: " + e);
					}
				}
				// A period of zero or less, including the default 0, still sleeps 1 ms, so the
				// loop never spins.
				Thread.sleep(Math.max(1, schedulerPeriodMs));
			}
		} catch (final InterruptedException e) {
			// An interrupt ends the thread; tasks pushed afterwards never run.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void setSchedulerPeriod(final int pPeriodMs) {
		schedulerPeriodMs = pPeriodMs;
	}

	@Override
	public IFrameReaderManager getFrameReaderManager() {
		return this;
	}

	@Override
	public FrameReaderDisplay getFrameReaderDisplay() {
		return frameReaderDisplay;
	}

	@Override
	public void pushTask(final Runnable pTask) {
		tasks.add(pTask);
	}

	@Override
	public ViewManager getViewManager() {
		return viewManager;
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	@Override
	public void stop() {
		started = false;
	}

	@Override
	public boolean acquisitionFileExists() {
		return acquisitionFile.exists();
	}

	@Override
	public void deleteAcquisitionFile() {
		acquisitionFile.delete();
	}

	@Override
	public void dispose() {
		stop();
		// The current drain finishes before the interrupt stops the next sleep.
		scheduler.interrupt();
	}
}
