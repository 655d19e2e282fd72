package fr.pelnenia.impact.presenter.controle.acquisition.information;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

import java.util.List;

/**
 * Informations d'une acquisition : ses modèles (un par rafale), validées contre la période de son timer (s) et les
 * fréquences de récurrence (Hz) de ses rafales.
 */
public class AcquisitionInformation {
	private final IImmutableModelImpact[] models;

	public AcquisitionInformation() {
		this(new IImmutableModelImpact[0]);
	}

	/**
	 * @param pModels null : les modèles des rafales de l'application dans pModelMode (null : le mode courant)
	 */
	public AcquisitionInformation(final IImmutableModelImpact[] pModels, final ModelMode pModelMode) {
		this(pModels == null ? currentModels(pModelMode) : pModels.clone());
	}

	private AcquisitionInformation(final IImmutableModelImpact[] pModels) {
		models = pModels;
	}

	private static IImmutableModelImpact[] currentModels(final ModelMode pModelMode) {
		final ModelMode lModelMode = pModelMode == null ? DefaultContext.getGlobalContext().getModelModeNode().getValue() : pModelMode;
		final List<Integer> lRafales = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
		final IImmutableModelImpact[] lModels = new IImmutableModelImpact[lRafales.size()];
		for (int i = 0; i < lModels.length; i++)
			lModels[i] = GekkoUtil.getApplication().getModelImpact(lModelMode, lRafales.get(i));
		return lModels;
	}

	public static AcquisitionInformation createAcquisitionInformationWithTimerFrequency(final AcquisitionInformation pInformation, final double pPeriod) {
		if (!(pPeriod > 0) || Double.isInfinite(pPeriod))
			throw new IllegalArgumentException("Invalid acquisition period " + pPeriod);
		return new AcquisitionInformation(pInformation.models);
	}

	/**
	 * @param pPrf une fréquence de récurrence par modèle
	 */
	public static AcquisitionInformation createAcquisitionInformationWithPrf(final AcquisitionInformation pInformation, final double[] pPrf) {
		if (pPrf.length != pInformation.models.length)
			throw new IllegalArgumentException(pPrf.length + " PRF for " + pInformation.models.length + " bursts");
		for (final double lPrf : pPrf)
			if (!(lPrf > 0) || Double.isInfinite(lPrf))
				throw new IllegalArgumentException("Invalid PRF " + lPrf);
		return new AcquisitionInformation(pInformation.models);
	}
}
