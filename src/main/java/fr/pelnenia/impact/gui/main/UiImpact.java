/*
 * Holds one instance of each application page and warning popup, created with this object, and
 * hands them out through getters so every caller shares the same components. The two warning
 * popups get their message once, at construction, from the default resource bundle wrapped in a
 * localized string.
 */
package fr.pelnenia.impact.gui.main;

import fr.m2m.resources.LocalizedString;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartServer;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;

/**
 * Les pages et fenêtres surgissantes de l'application.
 */
public class UiImpact {
	private final UiAccueil uiAccueil = new UiAccueil();
	private final UiBartServer uiBartServer = new UiBartServer();
	/**
	 * Each popup is built with its message already set, so showing it needs no later call to
	 * setWarningDescription.
	 */
	private final WarningDisplayMessagePopup fullDiskWarningPopup = new WarningDisplayMessagePopup(
			new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Display.MSG_DISK_FULL));
	private final WarningDisplayMessagePopup fileLockedWarningPopup = new WarningDisplayMessagePopup(
			new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Display.MSG_SAVE_IMPOSSIBLE_BECAUSE_OTHER_PROCESS));

	public UiAccueil getUiAccueil() {
		return uiAccueil;
	}

	public UiBartServer getUiBartServer() {
		return uiBartServer;
	}

	public WarningDisplayMessagePopup getFullDiskWarningPopup() {
		return fullDiskWarningPopup;
	}

	public WarningDisplayMessagePopup getFileLockedWarningPopup() {
		return fileLockedWarningPopup;
	}
}
