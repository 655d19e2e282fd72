package fr.pelnenia.impact.moteur.scheduler;

import fr.pelnenia.impact.imagerie.vue.common.IView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Vues que l'ordonnanceur met à jour ; une vue inactive est gardée sans être calculée.
 */
public class ViewManager {
	private final Map<IView, Boolean> views = new LinkedHashMap<>();

	public synchronized void addView(final IView pView, final boolean pActive) {
		views.put(pView, pActive);
	}

	public synchronized void removeViews() {
		views.clear();
	}
}
