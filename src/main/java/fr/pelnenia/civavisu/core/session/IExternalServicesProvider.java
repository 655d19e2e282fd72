package fr.pelnenia.civavisu.core.session;

/**
 * Fournisseur des services externes d'un contexte de vue (3D, options...).
 */
public interface IExternalServicesProvider {

	/** Le composant rendant le service, ou null s'il n'est pas disponible. */
	Object getServiceComponent(Class<?> service);
}
