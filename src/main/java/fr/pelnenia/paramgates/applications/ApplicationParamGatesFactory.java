package fr.pelnenia.paramgates.applications;

import fr.pelnenia.paramgates.mediators.MediatorParamGatesAnalyse;

/**
 * Fabrique applicative des modeles de portes avec leur mediateur.
 */
public class ApplicationParamGatesFactory {
	private static final ApplicationParamGatesFactory DEFAULT = new ApplicationParamGatesFactory();

	/** Fabrique de modeles racines pour un mode d'edition donne. */
	public static class MediatorModelFactory {
		private final int mode;

		MediatorModelFactory(int mode) {
			this.mode = mode;
		}

		public Object createRootModelWithMediator() {
			return new MediatorParamGatesAnalyse(mode);
		}
	}

	public static ApplicationParamGatesFactory getDefault() {
		return DEFAULT;
	}

	public MediatorModelFactory getMediatorModelFactory(int mode) {
		return new MediatorModelFactory(mode);
	}
}
