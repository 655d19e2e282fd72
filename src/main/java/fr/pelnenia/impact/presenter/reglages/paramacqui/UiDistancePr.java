/*
 * Presenter of the distance panel, kept together with its motion context, that titles the panel's
 * border with the localized distance label.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiDistance;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;

/**
 * Présentateur du réglage de la distance ; il édite le déplacement de son contexte.
 */
public class UiDistancePr extends APresenterEx {
	private final UiDistance uiDistance;

	public UiDistancePr(final UiDistance pUiDistance, final MotionContext pContext) {
		super(pUiDistance, pContext);
		uiDistance = pUiDistance;
		updateTexts();
	}

	@Override
	protected void updateTexts() {
		// Refreshed only by APresenterEx.updateLocalization(); each call replaces the border with
		// a new titled one.
		uiDistance.setBorder(javax.swing.BorderFactory.createTitledBorder(ResourceService.getString(LocalizedResources.Reglage.LBL_DISTANCE)));
	}
}
