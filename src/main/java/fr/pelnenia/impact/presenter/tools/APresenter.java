package fr.pelnenia.impact.presenter.tools;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Présentateur d'un composant de l'interface : il en fixe les textes et en porte la logique.
 */
public abstract class APresenter {
	private static final Map<Object, APresenter> PRESENTERS = new IdentityHashMap<>();

	protected APresenter(final Object pUi) {
		synchronized (PRESENTERS) {
			PRESENTERS.put(pUi, this);
		}
	}

	/** Textes du composant dans la langue courante. */
	protected abstract void updateTexts();

	public static <T> T getUiPresenter(final Object pUi, final Class<T> pClass) {
		synchronized (PRESENTERS) {
			return pClass.cast(PRESENTERS.get(pUi));
		}
	}

	static void updateLocalization(final boolean pEx) {
		final List<APresenter> lPresenters;
		synchronized (PRESENTERS) {
			lPresenters = new ArrayList<>(PRESENTERS.values());
		}
		for (final APresenter lPresenter : lPresenters)
			if (lPresenter instanceof APresenterEx == pEx)
				lPresenter.updateTexts();
	}

	/** Met à jour les textes des présentateurs sans contexte. */
	public static void updateLocalization() {
		updateLocalization(false);
	}
}
