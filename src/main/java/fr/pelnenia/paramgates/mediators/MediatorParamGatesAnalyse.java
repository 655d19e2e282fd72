package fr.pelnenia.paramgates.mediators;

import fr.pelnenia.paramgates.paramgatesmodels.ParamGates;
import fr.pelnenia.paramgates.paramgatesmodels.ParamgatesmodelsFactory;

/**
 * Mediateur entre un modele de portes et son edition en analyse.
 * Mode 2 : edition ; mode 3 : lecture seule.
 */
public class MediatorParamGatesAnalyse {
	public static final int MODE_EDIT = 2;

	private final int mode;
	private ParamGates model = ParamgatesmodelsFactory.createParamGates();

	public MediatorParamGatesAnalyse(int mode) {
		this.mode = mode;
	}

	public boolean isEditable() {
		return mode == MODE_EDIT;
	}

	public ParamGates getModel() {
		return model;
	}

	public void setModel(ParamGates model) {
		this.model = model;
	}
}
