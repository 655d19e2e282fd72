/*
 * Declares what the running application offers the rest of the program: getters for its services,
 * model facade, servers and main frame, its life cycle (init, GUI launch, dispose, quit),
 * acquisition information updates, the saving of application, inspection and analysis files, and
 * vetoes and queued tasks for settings.
 */
package unnamed;

import fr.hcm.protocol.client.IProtocolClient;
import fr.m2m.capture.application.QuitMode;
import fr.m2m.capture.license.ILicenseManager;
import fr.m2m.hal.IHAL;
import fr.m2m.resources.IResourceBundle;
import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.app.IAcquisitionEvents;
import fr.pelnenia.impact.app.IBartServer;
import fr.pelnenia.impact.app.IBartServerEvents;
import fr.pelnenia.impact.app.ICommandGuiServer;
import fr.pelnenia.impact.app.ICommandGuiServerEvents;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.ImpactModelFacade;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformation;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;
import fr.pelnenia.impact.presenter.tools.IHALHelper;

import java.io.File;
import java.io.IOException;

/**
 * L'application Capture : ses services, son interface, ses fichiers et sa fin.
 */
public interface IApplication extends ICommandGuiServerEvents, IBartServerEvents, IAcquisitionEvents {
	IHAL getHAL();

	IHALHelper getHALHelper();

	IProtocolClient getHCMProtocolClient();

	/**
	 * ApplicationExceptionHandler accepts null here and then writes no error report, only the
	 * stderr trace.
	 */
	IAppProperties getAppProperties();

	ILicenseManager getLicenseManager();

	IResourceBundle getResourceBundle();

	ImpactModelFacade getImpactModelFacade();

	IAcquisitionController getControleAcquisition();

	IBartServer getBartServer();

	ICommandGuiServer getCommandGuiServer();

	FrameImpact getFrame();

	/**
	 * ApplicationExceptionHandler is one implementation of the returned type; it needs this
	 * application for its report file and its quit call.
	 */
	Thread.UncaughtExceptionHandler getExceptionHandler();

	IModelImpact getModelImpact(ModelMode pModelMode, int pIdBrinRafale);

	boolean isGuiReady();

	/**
	 * IOException is checked, so callers must catch or declare it; NumberFormatException is
	 * unchecked and is listed only for callers to see.
	 */
	void init() throws NumberFormatException, IOException;

	void launchGUI();

	void dispose(boolean pSaveLast);

	/**
	 * ApplicationExceptionHandler passes QuitMode.FAILURE here once it has logged an uncaught
	 * exception with error.autoclose set.
	 */
	void quit(QuitMode pMode);

	void updateGlobalLanguage();

	void diffuseMessage(String pMessage);

	AcquisitionInformation getAcquisitionInformation();

	/**
	 * This overload adds pIgnoreError; the three-argument one below leaves that choice to the
	 * implementation.
	 */
	void updateAcquisitionInformation(IImmutableModelImpact[] pModels, AcquisitionInformationNode pAcquisitionInformationNode, ModelMode pModelMode, boolean pIgnoreError);

	void updateAcquisitionInformation(IImmutableModelImpact[] pModels, AcquisitionInformationNode pAcquisitionInformationNode, ModelMode pModelMode);

	void updateAcquisitionInformationSafe();

	void updateAcquisitionInformation();

	void createApplicationFromWizard(WizardImpactDataFile pWizard, File pFileTarget);

	void saveApplicationAs(ApplicationImpactDataFile pApplication, File pFileTarget);

	void saveApplication(ApplicationImpactDataFile pApplication);

	void saveInspection(InspectionImpactDataFile pInspection);

	void saveAnalysis(InspectionImpactDataFile pAnalyse);

	void saveAnalysisAs(InspectionImpactDataFile pAnalyse, File pFileTarget);

	void saveRecoveryApplication();

	void setVetoOnSettings(boolean pVeto);

	boolean vetoOnSettings();

	void setVetoOnPartialSettings(boolean pVeto);

	boolean vetoOnPartialSettings();

	/**
	 * A Runnable returns nothing and can throw only unchecked exceptions, so a queued settings
	 * task reports failure only through them or through side effects.
	 */
	void pushSettingsTask(Runnable pSettingsTask);
}
