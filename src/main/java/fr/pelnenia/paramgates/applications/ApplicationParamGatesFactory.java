package fr.pelnenia.paramgates.applications;

import fr.pelnenia.paramgates.mediators.MediatorParamGatesAnalyse;

/**
 * Fabrique applicative des modeles de portes avec leur mediateur.
 */
public class ApplicationParamGatesFactory {
	private static final ApplicationParamGatesFactory DEFAULT = new ApplicationParamGatesFactory();

	/** Fabrique de modeles racines. */
	public static class MediatorModelFactory {

		public Object createRootModelWithMediator() {
			return new MediatorParamGatesAnalyse();
		}
	}

	public static ApplicationParamGatesFactory getDefault() {
		return DEFAULT;
	}

	/** @param mode mode d'edition (2 edition, 3 lecture seule) */
	public MediatorModelFactory getMediatorModelFactory(int mode) {
		return new MediatorModelFactory();
	}
}
