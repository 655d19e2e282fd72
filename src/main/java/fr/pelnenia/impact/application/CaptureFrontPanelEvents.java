package fr.pelnenia.impact.application;

import fr.hcm.client.IHCMSystem;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;

/**
 * Publie chaque touche du panneau avant (topic "FrontPanelKey", le nom de la touche), sur le thread Swing.
 */
public class CaptureFrontPanelEvents {
	public CaptureFrontPanelEvents(final IHCMSystem pHcmSystem) {
		pHcmSystem.registerOnFrontPanelEvent(pKey -> SwingUtilities.invokeLater(() -> EventBus.publish("FrontPanelKey", pKey)));
	}
}
