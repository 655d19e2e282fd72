/*
 * Wraps view manager operations as Runnables so they can be queued and run later; the arguments
 * are captured now, while the manager is only touched when the task runs.
 */
package fr.pelnenia.impact.moteur.scheduler;

import fr.pelnenia.impact.imagerie.vue.common.IView;

/**
 * Tâches graphiques confiées à l'ordonnanceur.
 */
public final class GraphicTaskFactory {
	private GraphicTaskFactory() {
	}

	public static Runnable addView(final ViewManager pViewManager, final IView pView, final boolean pActive) {
		return () -> pViewManager.addView(pView, pActive);
	}

	public static Runnable removeViews(final ViewManager pViewManager) {
		return pViewManager::removeViews;
	}
}
