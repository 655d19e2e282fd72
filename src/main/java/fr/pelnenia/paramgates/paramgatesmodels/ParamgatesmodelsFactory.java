package fr.pelnenia.paramgates.paramgatesmodels;

/**
 * Fabrique des modeles de portes.
 */
public final class ParamgatesmodelsFactory {

	private ParamgatesmodelsFactory() {
	}

	public static ParamGates createParamGates() {
		return new ParamGates();
	}
}
