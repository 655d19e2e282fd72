package fr.pelnenia.civavisu.core.session;

/**
 * Contexte de vue : donne aux vues les services externes et la nature des donnees.
 */
public abstract class AViewContext {

	/**
	 * Holds no state; subclasses supply the services and the kind of data.
	 */
	public AViewContext() {
	}

	public abstract IExternalServicesProvider getExternalServicesProvider();

	/** Vrai si les donnees visualisees viennent d'une simulation. */
	public abstract boolean isSimulatedData();
}
