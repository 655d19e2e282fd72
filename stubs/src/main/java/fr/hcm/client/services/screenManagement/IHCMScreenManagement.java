// Stand-in for the HCM service (the instrument's system service): screen backlight.
package fr.hcm.client.services.screenManagement;

public interface IHCMScreenManagement {
	int getScreenBacklightLevel();

	void setScreenBacklightLevel(int pLevel);
}
