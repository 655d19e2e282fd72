package fr.pelnenia.impact.presenter.controle.acquisition.information;

import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

/**
 * Informations d'une acquisition : ses modèles, sa période (s) et les fréquences de récurrence (Hz) de ses rafales.
 */
public class AcquisitionInformation {
	private final IImmutableModelImpact[] models;
	private final ModelMode modelMode;
	private final double period;
	private final double[] prf;

	public AcquisitionInformation() {
		this(new IImmutableModelImpact[0], null);
	}

	public AcquisitionInformation(final IImmutableModelImpact[] pModels, final ModelMode pModelMode) {
		this(pModels == null ? new IImmutableModelImpact[0] : pModels.clone(), pModelMode, 0, new double[0]);
	}

	private AcquisitionInformation(final IImmutableModelImpact[] pModels, final ModelMode pModelMode, final double pPeriod, final double[] pPrf) {
		models = pModels;
		modelMode = pModelMode;
		period = pPeriod;
		prf = pPrf;
	}

	public static AcquisitionInformation createAcquisitionInformationWithTimerFrequency(final AcquisitionInformation pInformation, final double pPeriod) {
		if (!(pPeriod > 0) || Double.isInfinite(pPeriod))
			throw new IllegalArgumentException("Invalid acquisition period " + pPeriod);
		return new AcquisitionInformation(pInformation.models, pInformation.modelMode, pPeriod, pInformation.prf);
	}

	public static AcquisitionInformation createAcquisitionInformationWithPrf(final AcquisitionInformation pInformation, final double[] pPrf) {
		return new AcquisitionInformation(pInformation.models, pInformation.modelMode, pInformation.period, pPrf.clone());
	}
}
