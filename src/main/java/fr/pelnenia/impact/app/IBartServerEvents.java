/*
 * Callbacks for Bart client connection and disconnection, display mode changes, and settings
 * updates.
 */
package fr.pelnenia.impact.app;

import fr.pelnenia.impact.model.data.IModelImpact;

public interface IBartServerEvents {
	boolean acceptBartClientConnection();

	void clientBartDisconnected();

	void changeBartMode(EnumBartDisplayMode pBartDisplayMode, IModelImpact pModel);

	void settingsBartUpdated();
}
