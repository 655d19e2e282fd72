/*
 * Base presenter for a BART test label that shows the localized scans message for the burst id of
 * the model last given to createScans, and an empty text before any model. Language changes and
 * every reset-scans request rewrite the label.
 */
package fr.pelnenia.impact.presenter.calibration.bartserver;

import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;

import java.text.MessageFormat;

import javax.swing.JLabel;

/**
 * Présentateur d'un test BART : les scans du modèle demandé, recréés à chaque remise à zéro.
 */
public abstract class AUiBartTestPr extends APresenter {
	private final JLabel uiBartTest;
	private final ResetScansNode resetScansNode = new ResetScansNode();
	private IModelImpact model;

	protected AUiBartTestPr(final JLabel pUiBartTest) {
		super(pUiBartTest);
		uiBartTest = pUiBartTest;
		// Old and new values are ignored: each ResetScansNode.reset() bumps the counter, and that
		// change only triggers a refresh.
		resetScansNode.addListener((pObservable, pOld, pNew) -> updateTexts());
	}

	public void createScans(final IModelImpact pModel) {
		model = pModel;
		updateTexts();
	}

	public ResetScansNode getResetScansNode() {
		return resetScansNode;
	}

	@Override
	protected void updateTexts() {
		uiBartTest.setText(model == null ? "" : MessageFormat.format(ResourceService.getString(LocalizedResources.Bart.LBL_SCANS), model.getIdBrinRafale()));
	}
}
