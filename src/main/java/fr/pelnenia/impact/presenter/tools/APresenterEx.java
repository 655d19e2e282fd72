package fr.pelnenia.impact.presenter.tools;

/**
 * Présentateur travaillant sur un contexte (les noeuds qu'il édite).
 */
public abstract class APresenterEx extends APresenter {
	private final Object context;

	protected APresenterEx(final Object pUi, final Object pContext) {
		super(pUi);
		context = pContext;
	}

	public Object getContext() {
		return context;
	}

	/** Met à jour les textes des présentateurs à contexte. */
	public static void updateLocalization() {
		updateLocalization(true);
	}
}
