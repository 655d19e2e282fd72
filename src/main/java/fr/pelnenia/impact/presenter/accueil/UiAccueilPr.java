/*
 * Presenter that writes every text of the home page and of its end popup from the resource bundle.
 * It is registered for the page in the shared presenter registry and keeps the version and date it
 * was given, so the version line can be rebuilt on each language change.
 */
package fr.pelnenia.impact.presenter.accueil;

import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.presenter.tools.APresenter;

import java.text.MessageFormat;

/**
 * Présentateur de la page d'accueil.
 */
public class UiAccueilPr extends APresenter {
	private final UiAccueil uiAccueil;
	private final String softwareVersion;
	private final String softwareDate;

	public UiAccueilPr(final UiAccueil pUiAccueil, final String pSoftwareVersion, final String pSoftwareDate) {
		super(pUiAccueil);
		uiAccueil = pUiAccueil;
		softwareVersion = pSoftwareVersion;
		softwareDate = pSoftwareDate;
		// Texts are set once here; later, APresenter.updateLocalization() reruns updateTexts
		// because this presenter has no context.
		updateTexts();
	}

	/** La page d'accueil est affichée. */
	public boolean isActive() {
		// True only while the page is actually displayed on screen, following Swing's isShowing.
		return uiAccueil.isShowing();
	}

	@Override
	protected void updateTexts() {
		uiAccueil.getTitleLabel().setText(ResourceService.getString(LocalizedResources.Accueil.LBL_TITLE));
		uiAccueil.getVersionLabel().setText(MessageFormat.format(ResourceService.getString(LocalizedResources.Accueil.LBL_VERSION), softwareVersion, softwareDate));
		uiAccueil.getQuitButton().setText(ResourceService.getString(LocalizedResources.Accueil.BTN_QUIT));
		uiAccueil.getUiEndPopup().getMessageLabel().setText(ResourceService.getString(LocalizedResources.Accueil.LBL_END));
		uiAccueil.getUiEndPopup().getPowerOffButton().setText(ResourceService.getString(LocalizedResources.Accueil.BTN_POWER_OFF));
		uiAccueil.getUiEndPopup().getCancelButton().setText(ResourceService.getString(LocalizedResources.Accueil.BTN_CANCEL));
	}
}
