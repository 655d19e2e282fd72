package fr.pelnenia.paramgates.mediators;

import fr.pelnenia.paramgates.paramgatesmodels.ParamGates;

/**
 * Mediateur entre un modele de portes et son edition en analyse.
 */
public class MediatorParamGatesAnalyse {

	public void setModel(ParamGates model) {
	}
}
