/*
 * Boots and runs the application: it brings up the hardware layer, properties, licensing,
 * language, theme, model facade, authentication and the protocol client, then serves as the
 * central callback object that other components reach through IApplication. The constructor builds
 * these services in dependency order. launchGUI then creates the main frame on the Swing thread
 * and hands init and the final UI setup to a background thread. Display models are cached per mode
 * and per id and released when the list of rafale nodes shrinks or on dispose. quit tears
 * everything down, writes an exit code to result.exec and ends the JVM for every mode except
 * LOGOFF.
 */
package fr.m2m.capture.application;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.sun.jna.platform.win32.Kernel32;

import fr.pelnenia.civa.prefs.CivaPreferences;
import fr.pelnenia.civavisu.core.graph.curseur.RectSelCursorManager;
import fr.pelnenia.impact.CaptureGUIFrameworkContext;
import fr.pelnenia.impact.app.AppController;
import fr.pelnenia.impact.app.EnumBartDisplayMode;
import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.app.IBartServer;
import fr.pelnenia.impact.app.ICommandGuiServer;
import fr.pelnenia.impact.app.IFrameReaderManager;
import fr.pelnenia.impact.application.AppPropertyNodesProvider;
import fr.pelnenia.impact.application.CaptureBatteryAndTemperatureEvents;
import fr.pelnenia.impact.application.CaptureFrontPanelEvents;
import fr.pelnenia.impact.application.CaptureMonitoring;
import fr.pelnenia.impact.application.CaptureVTKJavaMemoryManager;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.HCMProtocolClientWrapper;
import fr.pelnenia.impact.application.HCMProtocolClientWrapperRetry;
import fr.pelnenia.impact.application.IAppPropertyNodesProvider;
import fr.pelnenia.impact.application.ICaptureMonitoring;
import fr.pelnenia.impact.application.WrapperHALApp;
import fr.pelnenia.impact.application.bart.BartParameterManager;
import fr.pelnenia.impact.application.bart.BartServer;
import fr.pelnenia.impact.application.commandgui.CommandGuiServer;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.AppPropertiesManager;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.ImpactModelFacade;
import fr.pelnenia.impact.core.KeyboardShortcuts;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.DateTimeInfoNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PlatformPropertyNodesProvider;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.theme.ThemeManager;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.core.utils.timer.ITimerListener;
import fr.pelnenia.impact.core.utils.timer.TimerUtilities;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartServer;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.IPatchWorkAccessor;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.imagerie.vue.ImpactRectSelCursorFactory;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.ModelImpact;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.presenter.accueil.UiAccueilPr;
import fr.pelnenia.impact.presenter.calibration.bartserver.UiBartTestConvPr;
import fr.pelnenia.impact.presenter.calibration.bartserver.UiBartTestPAOneChannelPr;
import fr.pelnenia.impact.presenter.calibration.bartserver.UiBartTestPAPr;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformation;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiDistancePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.presenter.tools.HALHelper;
import fr.pelnenia.impact.presenter.tools.IHALHelper;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.DateTimeInfo;
import fr.pelnenia.impact.util.CaptureFileLockedException;
import fr.pelnenia.impact.util.FullDiskException;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.coherency.ModelCoherency_3_1_to_3_2;
import fr.pelnenia.ui.GraphicTools;
import fr.eddyfi.impact.laws.CaptureReglagesLawBuilder;
import fr.hcm.client.services.screenManagement.IHCMScreenManagement;
import fr.hcm.client.services.usb.IHCMUSB;
import fr.hcm.protocol.client.IProtocolClient;
import fr.hcm.protocol.client.IProtocolClientEvents;
import fr.hcm.protocol.client.IProtocolWatchdog;
import fr.hcm.protocol.client.ProtocolClient;
import fr.hcm.protocol.client.ProtocolWatchdog;
import fr.m2m.capture.authentification.IAuthentificationServices;
import fr.m2m.capture.authentification.IUser;
import fr.m2m.capture.authentification.implementation.AuthentificationMgr;
import fr.m2m.capture.license.ILicenseManager;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.capture.license.LicenseManagerOnline;
import fr.m2m.capture.versions.VersionManager;
import fr.m2m.hal.CaptureHalApiProvider;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.IPerformanceMonitoring;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformUiHelper;
import fr.m2m.resources.ILangManager;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LangManager;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.SplashScreen;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.bushe.swing.event.EventBus;
import org.jdesktop.observablecollections.ObservableList;
import org.jdesktop.observablecollections.ObservableListListener;

import unnamed.ApplicationExceptionHandler;
import unnamed.IApplication;

import vtk.vtkObjectBase;

public class CaptureApplication implements IApplication {

	public static final int VITESSE_VISU_DEFAUT = 33;

	/**
	 * Created lazily by getTimerListener and registered with timerUtilities in the constructor, so
	 * the date and time nodes are refreshed once a minute.
	 */
	private ITimerListener timerListener;
	private final TimerUtilities timerUtilities; 
	private final IProtocolClient hcmProtocolClient;

	private final IProtocolWatchdog hcmProtocolWatchdog;

	private final ThemeManager themeManager;

	private final ILicenseManager licenseManager;

	private final IAppProperties appPropertiesManager;

	private final IAppPropertyNodesProvider appPropertyNodesProvider;
	
	private final PlatformPropertyNodesProvider platformPropertyNodesProvider;

	private AcquisitionInformation acquisitionInformation;

	private final ImpactModelFacade impactModelFacade;

	private final IAcquisitionController controleAcquisition;

	private Thread.UncaughtExceptionHandler exceptionHandler;
	/**
	 * Two-level cache filled by getModelImpact: the outer key is the model mode and the inner key
	 * is the id passed to it; dispose releases every model in it.
	 */
	private final Map<Integer, IModelImpact> models;

	private final Map<ModelMode, Map<Integer, IModelImpact>> modelImpactMap;

	private FrameImpact frame;

	private IResourceBundle resourceBundle;
	private final LangManager langManager;

	private final IAuthentificationServices authentificationServices;

	/** Applies the latest requested backlight level on a dedicated thread. */
	private static class BacklightManager {
		/**
		 * Lock and condition pair that passes the most recent requested level from callers to the
		 * setter thread; backlightValue is read and written only while the lock is held.
		 */
		private final Lock lockBacklight;
		private final Condition eventBacklight;
		private final Thread  thBacklight;
		private int backlightValue = -1;

		/**
		 * The worker thread starts as soon as the object is built and loops for the life of the
		 * JVM. It applies a level only when it differs from the last one applied. Requests that
		 * arrive while a level is being applied collapse into one: if 5 is being applied and 10,
		 * 20, 30 arrive, the next pass reads 30 and applies only 30.
		 */
		public BacklightManager(final IHCMScreenManagement pHcmScreenManagement) {
			lockBacklight = new ReentrantLock();
			eventBacklight = lockBacklight.newCondition();

			thBacklight = new Thread(new Runnable() {
				@Override
				public void run() {
					// Starts equal to the initial backlightValue of -1, so the first pass blocks
					// until a real level has been set.
					int lastLevel = -1;

					while(true) {
						lockBacklight.lock();
						try {
							// The wait happens only when nothing new has arrived; if the value
							// changed while the previous level was being applied, the loop goes
							// straight on to apply it.
							if (lastLevel == backlightValue)
								eventBacklight.await();

							lastLevel = backlightValue;
						} catch (InterruptedException e) {
							// An interrupt ends the setter thread with this exception, so no later
							// level change reaches the screen.
							throw new RuntimeException(e);
						} finally {
							lockBacklight.unlock();
						}

						// Called outside the lock so that a slow screen call never blocks
						// setBacklightValue callers.
						pHcmScreenManagement.setScreenBacklightLevel(lastLevel);
					}
				}
			});

			thBacklight.setName("Backlight setter");
			thBacklight.start();
		}

		/**
		 * Records the level and wakes the setter thread. Calling this repeatedly only overwrites
		 * the pending value and never queues more than one update.
		 */
		public void setBacklightValue(final int pValue) {
			lockBacklight.lock();
			try {
				backlightValue = pValue;
				eventBacklight.signal();
			} finally {
				lockBacklight.unlock();
			}
		}
	}

	private IHAL hal=null;


	private EnumBartDisplayMode bartDisplayMode;

	private IBartServer bartServer;
	private ICommandGuiServer commandGuiServer;

	private final ICaptureMonitoring captureMonitoring;

	private final boolean performanceMonitoringEnabled;
	private final boolean performanceMonitoringAutoStart;
	private final boolean performanceMonitoringMethodStatEnabled;

	{
		// Each flag is true only when the system property equals "true" ignoring case, for example
		// -DPerformanceMonitoringEnabled=TRUE. Enabled and auto-start default to off, while the
		// method statistics flag defaults to on. This initializer block runs before the
		// constructor body, so the flags are already set when the constructor reads them.
		performanceMonitoringEnabled = "true".compareToIgnoreCase(System.getProperty("PerformanceMonitoringEnabled", "false")) == 0;
		performanceMonitoringAutoStart = "true".compareToIgnoreCase(System.getProperty("PerformanceMonitoringAutoStart", "false")) == 0;
		performanceMonitoringMethodStatEnabled = "true".compareToIgnoreCase(System.getProperty("PerformanceMonitoringMethodStatEnabled", "true")) == 0;
	}

	private boolean guiReady;

	private IRONode<Boolean> toggleAppEnabledNode;

	private boolean isEmu = false;

	/**
	 * Scheduler period used when no display is needed; the bart test displays and the constructor
	 * use DEFAULT_ACQUISITION_PERIOD_MS instead.
	 */
	private static final int FAST_ACQUISITION_PERIOD_MS = 0;
	private static final int DEFAULT_ACQUISITION_PERIOD_MS = 33;

	private CaptureBatteryAndTemperatureEvents captureBatteryEvents;
	private CaptureFrontPanelEvents captureFrontPanelEvents;

	/**
	 * A bart client is accepted only while the home presenter is active; in that case the bart
	 * server panel is shown before returning true, and in every other case the connection is
	 * refused.
	 */
	@Override
	public boolean acceptBartClientConnection() {
		final UiAccueilPr lUiAccueilPr = APresenter.getUiPresenter(getFrame().getUiImpact().getUiAccueil(), UiAccueilPr.class);
		if (lUiAccueilPr.isActive()){
			getFrame().putPanel(getFrame().getUiImpact().getUiBartServer(),false);
			return true;
		}
		return false;
	}

	/**
	 * Removes the bart panel and reopens the server for the next client, but only when the license
	 * feature node for the bart server holds true.
	 */
	@Override
	public void clientBartDisconnected() {
		getFrame().removePanel(getFrame().getUiImpact().getUiBartServer());
		final Boolean bartServerEnabled = (Boolean)getLicenseManager().
														getLicenseFeatureNode().
														getFeatureNode(LICFeature.LICF_BartServer_Enabled).
														getValue();

		if(bartServerEnabled) {
			GekkoUtil.getBartServer().open();
		}
	}

	/**
	 * Must be called from outside the Swing event thread, because invokeAndWait waits for the UI
	 * switch to finish. A failure inside the Runnable comes back as InvocationTargetException and
	 * is rethrown wrapped in RuntimeException.
	 */
	@Override
	public void changeBartMode(
			final EnumBartDisplayMode bartDisplayMode,
			final IModelImpact model) {
		try {
			SwingUtilities.invokeAndWait(new Runnable(){
				@Override
				public void run() {
					// Each display mode selects its tab in the bart panel, sets the scheduler
					// period (0 ms for NO_DISPLAY, 33 ms for the others) and, except for
					// NO_DISPLAY, builds the scans of the chosen presenter for the given model.
					switch(bartDisplayMode){
						case NO_DISPLAY: {
							getFrame().getUiImpact().getUiBartServer().setSelectedItem(UiBartServer.EnumBartMode.TEST_EMPTY);
							GekkoUtil.getApplication().getControleAcquisition().setSchedulerPeriod(FAST_ACQUISITION_PERIOD_MS);
						}
						break;
						case CONV_DISPLAY: {
							getFrame().getUiImpact().getUiBartServer().setSelectedItem(UiBartServer.EnumBartMode.TEST_CONV);
							GekkoUtil.getApplication().getControleAcquisition().setSchedulerPeriod(DEFAULT_ACQUISITION_PERIOD_MS);

							final UiBartTestConvPr lUiBartTestConvPr = APresenter.getUiPresenter(getFrame().getUiImpact().getUiBartServer().getUiBartTestConv(), UiBartTestConvPr.class);
							lUiBartTestConvPr.createScans(model);
						}
						break;

						case PA_DISPLAY:{
							getFrame().getUiImpact().getUiBartServer().setSelectedItem(UiBartServer.EnumBartMode.TEST_PA);
							GekkoUtil.getApplication().getControleAcquisition().setSchedulerPeriod(DEFAULT_ACQUISITION_PERIOD_MS);

							final UiBartTestPAPr lUiBartTestPA = APresenter.getUiPresenter(getFrame().getUiImpact().getUiBartServer().getUiBartTestPA(), UiBartTestPAPr.class);
							lUiBartTestPA.createScans(model);
						}
						break;

						case PA_1_CH_DISPLAY:{
							getFrame().getUiImpact().getUiBartServer().setSelectedItem(UiBartServer.EnumBartMode.TEST_PA1CH);
							GekkoUtil.getApplication().getControleAcquisition().setSchedulerPeriod(DEFAULT_ACQUISITION_PERIOD_MS);

							final UiBartTestPAOneChannelPr lUiBartTestPA1Ch = APresenter.getUiPresenter(getFrame().getUiImpact().getUiBartServer().getUiBartTestPAOneChannel(), UiBartTestPAOneChannelPr.class);
							lUiBartTestPA1Ch.createScans(model);
						}
						break;

						default:
							throw (new UnsupportedOperationException());
					}

					// Stored only after the switch completes, so an unsupported mode leaves the
					// previous mode in place for settingsBartUpdated.
					CaptureApplication.this.bartDisplayMode = bartDisplayMode;
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Resets the scans of the presenter that matches the current bart mode. Before any
	 * changeBartMode call, and in NO_DISPLAY mode, it does nothing.
	 */
	@Override
	public void settingsBartUpdated(){
		if(this.bartDisplayMode == null){
			return;
		}

		switch(this.bartDisplayMode){
			case CONV_DISPLAY: {
				final UiBartTestConvPr lUiBartTestConvPr = APresenter.getUiPresenter(getFrame().getUiImpact().getUiBartServer().getUiBartTestConv(), UiBartTestConvPr.class);
				lUiBartTestConvPr.getResetScansNode().reset();
			}
			break;
			case PA_DISPLAY:{
				final UiBartTestPAPr lUiBartTestPA = APresenter.getUiPresenter(getFrame().getUiImpact().getUiBartServer().getUiBartTestPA(), UiBartTestPAPr.class);
				lUiBartTestPA.getResetScansNode().reset();
			}
			break;
			case PA_1_CH_DISPLAY:{
				final UiBartTestPAOneChannelPr lUiBartTestPA1Ch = APresenter.getUiPresenter(getFrame().getUiImpact().getUiBartServer().getUiBartTestPAOneChannel(), UiBartTestPAOneChannelPr.class);
				lUiBartTestPA1Ch.getResetScansNode().reset();
			}
			break;
		  default:break;
		}
	}

	@Override
	public boolean acceptCommandGuiClientConnection() {
		return true;
	}

	/**
	 * Reopens the command GUI server so that another client can connect once the current one has
	 * gone.
	 */
	@Override
	public void clientCommandGuiDisconnected() {
		if (GekkoUtil.getCommandGuiServer() != null)
			GekkoUtil.getCommandGuiServer().open();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public IHAL getHAL() {
		return hal;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public IProtocolClient getHCMProtocolClient() {
		return hcmProtocolClient;
	}

	/**
	 * Chains the protocol client inside two wrapper layers and forwards touch-screen "action
	 * ended" callbacks to the EventBus topic TouchScreenActionEnded.
	 */
	private static IProtocolClient createHCMProtocolClient() {
		final IProtocolClient lClient = new HCMProtocolClientWrapperRetry(
				 new HCMProtocolClientWrapper(
						new ProtocolClient(new IProtocolClientEvents() {
							@Override
							public void onTouchScreenActionEnded() {
								LogSettings.printLn("HCM: onTouchScreenActionEnded");
								EventBus.publish("TouchScreenActionEnded", null);
							}
						})
				)
		);

		// A failed connection is only logged; the client is still returned and stored, so later
		// calls go to an unconnected client.
		if (!lClient.connect())
			LogSettings.printLn("HCM connection failed: No management of keyboard panel, GPIO, ...");

		return lClient;
	}

	/**
	 * Global node that holds the screen backlight level; HCMSystemInitialization seeds it and
	 * listens for changes to it.
	 */
	private static IntegerPropertyNode getBacklightLevelNode() {
		return DefaultContext.getGlobalContext().getHardwareInfoNode().getScreenInfoNode().getBacklightLevelNode();
	}


	/**
	 * Created on first request when no value has been set yet; the updateAcquisitionInformation
	 * methods write to the global context node, not to this field.
	 */
	@Override
	public AcquisitionInformation getAcquisitionInformation() {
		if (acquisitionInformation == null)
			acquisitionInformation = new AcquisitionInformation();
		return acquisitionInformation;
	}

	@Override
	public void updateGlobalLanguage() {
		APresenter.updateLocalization();
		APresenterEx.updateLocalization();
	}


	public IAppProperties getAppProperties() {
		return appPropertiesManager;
	}

	@Override
	public ImpactModelFacade getImpactModelFacade() {
		return impactModelFacade;
	}

	public ILangManager getLangManager() {
		return langManager;
	}

	public IAuthentificationServices getAuthentificationServices() {
		return authentificationServices;
	}

	/**
	 * Throws if no HAL implementation is available or if the CAP_SESSION_ID system property is
	 * missing. The HAL receives GEK_APP_HOME/HAL as its home directory and a per-session temporary
	 * directory.
	 */
	private static IHAL createHAL(final File pApplicationPropertiesFile, final boolean pNoEmu) {
		final IHAL lHal = CaptureHalApiProvider.getHAL();

		if (lHal == null)
			throw new RuntimeException("No HAL API found !");

		// AUTO lets the HAL pick the platform; pNoEmu forces PC_NO_EMU, which also makes the
		// constructor leave halHelper null.
		EnumPlatform lPlatform = EnumPlatform.AUTO;
		if(pNoEmu) {
			lPlatform = EnumPlatform.PC_NO_EMU;
		}
		final File lTmpDir = new File(AppPropertiesManager.getExternalRepositoryPath2(), "tmp");
		final String lSessionId = System.getProperty("CAP_SESSION_ID");
		if(lSessionId == null) {
			throw new RuntimeException("CAP_SESSION_ID must be defined !");
		}
		// For session id "42" the directory is <external repository>/tmp/42. deleteOnExit can only
		// remove it if it is empty when the JVM exits, because File.delete does not remove a
		// non-empty directory.
		final File lSessionTmpDir = new File(lTmpDir, lSessionId);
		lSessionTmpDir.mkdirs();
		lSessionTmpDir.deleteOnExit();

		// The UI helper is installed before initialize so that it is already in place while the
		// HAL initializes.
		lHal.setPlatformUiHelper(buildPlatformUiHelper());
		lHal.initialize(
				new File(System.getenv("GEK_APP_HOME"), "HAL"),
				lSessionTmpDir,
				lSessionTmpDir,
				lPlatform,
				EnumMuxUS.MUX_AUTO);

		return lHal;

	}

	/**
	 * Null on the PC_NO_EMU platform, so callers of getHALHelper and the model facade must handle
	 * a missing helper.
	 */
	private final IHALHelper halHelper;

	@Override
	public IHALHelper getHALHelper() {
		return halHelper;
	}

	/**
	 * Sets the Java 2D colour-management property to the provider class named here; it has to be
	 * set before Java 2D colour management is first used, which is why the constructor does it
	 * first.
	 */
	private void fixPDFBoxPerformance() {
		System.setProperty("sun.java2d.cmm", "sun.java2d.cmm.kcms.KcmsServiceProvider");
	}

	/**
	 * The construction order matters, because each service takes the ones built before it.
	 * Building the HAL yields the platform used by the license manager. The license product type
	 * node is passed to the application properties. The properties feed the acquisition controller
	 * and the property node providers. All of these feed the model facade. Moving a step earlier
	 * than its inputs leaves a null where a service is expected.
	 */
	public CaptureApplication(boolean pNoEmu) {

		fixPDFBoxPerformance();

		// Installed first so that exceptions thrown on any thread during the rest of startup reach
		// the application handler.
		Thread.setDefaultUncaughtExceptionHandler(getExceptionHandler());
		final File lApplicationPropertiesFile = new File(System.getenv("GEK_APP_HOME") + "/cfg/application.properties");

		final WrapperHALApp lHal = new WrapperHALApp(createHAL(lApplicationPropertiesFile, pNoEmu));
		hal=lHal;

		// Static hand-off of the HAL to the validator builders; it must be set before any builder
		// that reads it is used.
		ABuilder.hal = hal;
		if (hal.getPlatform() != EnumPlatform.PC_NO_EMU)
			halHelper = new HALHelper(hal);
		else
			halHelper = null;


		if (this.performanceMonitoringEnabled) {
			final IPerformanceMonitoring lPerformanceMonitoring = hal.getPerformanceMonitoring();
			// Instruments the acquisition sequence and the image build methods, naming each method
			// by class name, method name and parameter types (null where no type list is given);
			// commitAllClassDecoration applies the whole batch at once.
			if (this.performanceMonitoringMethodStatEnabled){
				lPerformanceMonitoring.decorateClass("fr.pelnenia.impact.moteur.scheduler.SequenceAcquisition", "run", null);
				lPerformanceMonitoring.decorateClass("fr.pelnenia.impact.moteur.scheduler.SequenceAcquisition", "lockVisualizationData", null);
				lPerformanceMonitoring.decorateClass("fr.pelnenia.impact.moteur.scheduler.SequenceAcquisition", "readVisualizationData", new Class<?>[] {IFrame.class});
				lPerformanceMonitoring.decorateClass("fr.pelnenia.impact.moteur.scheduler.SequenceAcquisition", "computeAdditionnalDisplayData", null);
				lPerformanceMonitoring.decorateClass("fr.pelnenia.impact.moteur.scheduler.SequenceAcquisition", "updateBufferStreaming", new Class<?>[] {Boolean.class});
				lPerformanceMonitoring.decorateClass("fr.pelnenia.impact.moteur.scheduler.SequenceAcquisition", "buildImages", null);
				lPerformanceMonitoring.decorateClass("fr.pelnenia.impact.imagerie.vue.common.AViewAlgo", "build", null);
				lPerformanceMonitoring.decorateClass("fr.pelnenia.impact.imagerie.algo.patchwork.PatchWorkScanAlgo", "preBuildAlgo",
					new Class[] {
						IPatchWorkAccessor.class,
					})
				;
				lPerformanceMonitoring.decorateClass("fr.pelnenia.impact.imagerie.algo.patchwork.PatchWorkScanAlgo", "build",
					new Class[] {
						ImageResult.class,
						IPatchWorkAccessor.class
					})
				;
				lPerformanceMonitoring.decorateClass("fr.pelnenia.impact.imagerie.algo.progressive.ProgressiveScanAlgo", "build",
					new Class[] {
						ImageResult.class,
						IProgressiveScanAccessor.class
					})
				;
				lPerformanceMonitoring.decorateClass("fr.pelnenia.impact.imagerie.algo.ascan.AlgoAScan", "build",
					new Class[] {
						ImageResult.class,
						IAScanAccessor.class
					});
				lPerformanceMonitoring.commitAllClassDecoration();
			}
			if (this.performanceMonitoringAutoStart){
				lPerformanceMonitoring.start();
			}

			// Debug shortcuts that start, stop, export to PerformanceMonitoring.csv in the log
			// directory, and reset the monitoring. They exist only when monitoring is enabled, and
			// they capture the same monitoring instance.
			KeyboardShortcuts.addKeyboardShorcut("Start PM", true, true, true, KeyEvent.VK_P, new Runnable() {
				@Override
				public void run() {
					lPerformanceMonitoring.start();
				}
			}, true) ;

			KeyboardShortcuts.addKeyboardShorcut("Stop PM", true, true, true, KeyEvent.VK_O, new Runnable() {
				@Override
				public void run() {
					lPerformanceMonitoring.stop();
				}
			}, true) ;

			KeyboardShortcuts.addKeyboardShorcut("Export PM statistics", true, true, true, KeyEvent.VK_I, new Runnable() {
				@Override
				public void run() {
					lPerformanceMonitoring.printStat();
					lPerformanceMonitoring.exportToCSV(
							new File(getAppProperties().getLogDirPath(), "PerformanceMonitoring.csv"));
				}
			}, true) ;

			KeyboardShortcuts.addKeyboardShorcut("Reset PM statistics", true, true, true, KeyEvent.VK_U, new Runnable() {
				@Override
				public void run() {
					lPerformanceMonitoring.reset();
				}
			}, true);
		}

		licenseManager = new LicenseManagerOnline(lHal, pNoEmu);

		boolean lIsOSReal = lHal.getPlatformProperties().getOSProperties().isRealSystem();

		// The product type node comes from the license manager, which is why licensing is created
		// before the application properties.
		appPropertiesManager = new AppPropertiesManager( lApplicationPropertiesFile, lIsOSReal,
				lHal.getPlatform(),
				lHal.getMuxUS(),
				lHal.getHCMSystem().getSystemName(),
				licenseManager.getProductTypeNode());


		// The controller receives this object as its application callback, so it can call back
		// into the bart, recording and acquisition-information methods.
		controleAcquisition = new AppController(appPropertiesManager, lHal, this);

		// ########################################
		// Option d'acquisition
		controleAcquisition.setSchedulerPeriod(DEFAULT_ACQUISITION_PERIOD_MS);

		// Links the controller back into the HAL after construction, because the controller itself
		// needs the HAL to be built.
		lHal.setAcquisitionController(controleAcquisition);

		platformPropertyNodesProvider = new PlatformPropertyNodesProvider(lIsOSReal);

		// Copies the touch-screen capabilities reported by the HAL into the new nodes before the
		// nodes are shared with the app property provider and the HAL.
		this.updatePlatformPropertyNodesProvider(platformPropertyNodesProvider);

		appPropertyNodesProvider = new AppPropertyNodesProvider(
				licenseManager.getLicenseFeatureNode() ,
				licenseManager.getProductTypeNode(),
				appPropertiesManager,
				platformPropertyNodesProvider.getIsPCTargetNode()
				);


		lHal.setPlatformPropertyNodesProvider(platformPropertyNodesProvider);


		// The framework is set up once, using the value the "is PC target" node holds at this
		// moment.
		CaptureGUIFrameworkContext.initializeFramework(platformPropertyNodesProvider.getIsPCTargetNode().getValue());


		models = new HashMap<>();

		modelImpactMap = new HashMap<>();
		// ########################################
		// Config Mode Cache
		ImageProviderManager.setProperties(appPropertiesManager);

		// ########################################
		// Config ModelCoherency
		ModelCoherency_3_1_to_3_2.setReglageBuilder(CaptureReglagesLawBuilder.R_BUIDLER);

		// ########################################
		// Deleted Result file
		final File lExecFile = new File(getAppProperties().getResultExecFile());
		// Result and error report files are removed at startup so that files from an earlier run
		// are not read as this run's outcome.
		if(lExecFile.exists()) {
			lExecFile.delete();
		}

		// ########################################
		// Deleted Error Report file
		final File lErrorReportFile = new File(getAppProperties().getResultErrorReportFile());
		if(lErrorReportFile.exists()) {
			lErrorReportFile.delete();
		}

		try {
			// Any failure while installing the cursor factory or the default colours aborts
			// construction as a RuntimeException.
			RectSelCursorManager.changeRectSelCursorFactory(new ImpactRectSelCursorFactory());

			// ########################################
			// Theme par défaut
			GraphicTools.getInstance().getColorCurveNode().setValue(UiColorFactory.General.View.SIGNAL);
			GraphicTools.getInstance().getColorProfilNode().setValue(UiColorFactory.General.View.PROFIL_DARK);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// ########################################
		// Speific HAL for Emu
		isEmu = getHAL().getPlatform().isEmu();

		// The language manager must exist before the font manager and the model facade, both of
		// which receive it.
		langManager = new LangManager(appPropertiesManager);

		FontManager.setLangManager(langManager);

		themeManager = new ThemeManager(appPropertiesManager);

		// Applies the default theme file at startup, before any UI is created.
		themeManager.setTheme(new File(themeManager.getDefaultThemeFullFilename()));


		impactModelFacade = new ImpactModelFacade(
				appPropertiesManager,
				langManager,
				halHelper,
				getHAL(),
				platformPropertyNodesProvider, appPropertyNodesProvider, licenseManager.getProductTypeNode());


		authentificationServices = new AuthentificationMgr(appPropertiesManager);

		for (final IUser lUser : getAuthentificationServices().getUsers()) {
			LogSettings.printLn(lUser.getName()+" - "+lUser.getLevel());
		}

		// The chrono measures only protocol client creation and watchdog construction; the
		// watchdog is started after the timing has been logged.
		LogSettings.chrono.start();
		hcmProtocolClient = createHCMProtocolClient();
		hcmProtocolWatchdog = new ProtocolWatchdog(hcmProtocolClient);
		LogSettings.chrono.stop();

		LogSettings.printLn(LogSettings.chrono.getDeltaMsStr("HCM protocol initialization"));

		hcmProtocolWatchdog.start();

		// Timer that calls updateDateTime each minute; the direct call below fills the date and
		// time nodes right away instead of after the first minute.
		timerUtilities = new TimerUtilities();
		timerUtilities.addMinutesListener(getTimerListener());
		updateDateTime();

		// ########################################
		// Clean memory
		impactModelFacade.getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().addObservableListListener(new ObservableListListener(){


			@Override
			public void listElementsRemoved(ObservableList observableList, int index, List removedElements) {
				// For each element removed from the rafale list, every per-mode map is asked to
				// remove that element, and any model that comes back has its resources released. A
				// null removal list is ignored.
				if(removedElements !=null) {
					for(Object impactNode : removedElements){
						for (final Map<Integer, IModelImpact> lModels : modelImpactMap.values()) {
						final IModelImpact removeImpact = lModels.remove(impactNode);
						if (removeImpact!=null)
							removeImpact.releaseResources();
						}
					}
				}
			}

			@Override
			public void listElementsAdded(ObservableList list, final int index, final int count) {
			}

			@Override
			public void listElementReplaced(ObservableList observableList, int index, Object oldElement) {
				// A replacement is handled as the removal of the old element, so the model tied to
				// it is released; the new element gets its model later through getModelImpact.
				listElementsRemoved(observableList, index, Collections.singletonList(oldElement));
			}

			@Override
			public void listElementPropertyChanged(ObservableList list, final int index) {
			}
		});

		UIManager.put("CvView.contextMenuUnmanaged", Boolean.TRUE);

		// The listener follows later changes of the setting, and the call below applies its
		// current value, because adding a listener does not fire it for the existing value.
		getAppPropertyNodesProvider().getEnableKeyboardShortCutsNode().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				KeyboardShortcuts.enableShortcuts(newValue);
			}
		});

		KeyboardShortcuts.enableShortcuts(getAppPropertyNodesProvider().getEnableKeyboardShortCutsNode().getValue());

		// Reloads every bundle and then pushes the new strings into all presenters.
		KeyboardShortcuts.addKeyboardShorcut("Reload all resource bundles", true, true, false, KeyEvent.VK_L, new Runnable() {
			@Override
			public void run() {
				getLangManager().reloadAll();
				CaptureApplication.this.updateGlobalLanguage();
			}
		}, true);

		// Built last because it needs the frame reader display of the acquisition controller,
		// which exists only after the controller has been created.
		captureMonitoring = CaptureMonitoring.build(controleAcquisition.getFrameReaderManager().getFrameReaderDisplay(), appPropertyNodesProvider.getShowMemoryInfoNode(), appPropertyNodesProvider.getShowFwFPSNode());
	}

	public ICaptureMonitoring getCaptureMonitoring() {
		return captureMonitoring;
	}


	/**
	 * The three recording callbacks only post an EventBus topic on the Swing event thread through
	 * invokeLater, so the acquisition side never blocks on the UI.
	 */
	@Override
	public void acquisitionRecordingStopped(){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				EventBus.publish("Inspection_AutoStopOnError", null);
			}
		});
	}

	@Override
	public void acquisitionRecordingPause(){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				EventBus.publish("Inspection_DoPause", null);
			}
		});
	}

	@Override
	public void acquisitionRecordingResume(){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				EventBus.publish("Inspection_DoResume", null);
			}
		});
	}

	/**
	 * Built on first request with the bart port from the application properties; this object is
	 * passed twice, once for each callback role the server expects.
	 */
	@Override
	public IBartServer getBartServer() {
		if(this.bartServer == null){
			final BartParameterManager lBartParametersManager = new BartParameterManager(getHAL().getPlatformProperties());
			this.bartServer = new BartServer(
					this,
					this,
					getAppProperties().getBartServerPort(),
					lBartParametersManager );
		}
		return this.bartServer;
	}

	/**
	 * Built on first request; the server gets a port range from the first to the last configured
	 * port.
	 */
	@Override
	public ICommandGuiServer getCommandGuiServer() {
		if (this.commandGuiServer == null) {
			this.commandGuiServer = new CommandGuiServer(this,
					getAppProperties(),
					new WrapperHALApp(getHAL()),
					getAppProperties().getCommandGuiServerPortFirst(),
					getAppProperties().getCommandGuiServerPortLast() );
		}
		return this.commandGuiServer;
	}

	/**
	 * Both the touch-screen node and the brightness node take the same hasTouchScreen value, so
	 * brightness control is offered exactly when a touch screen is reported.
	 */
	private void updatePlatformPropertyNodesProvider(final PlatformPropertyNodesProvider pPlatformPropertyNodesProvider) {
		pPlatformPropertyNodesProvider.getHasTouchscreenNode().setValue(getHAL().getPlatformProperties().getTouchScreenProperties().hasTouchScreen());
		pPlatformPropertyNodesProvider.getCanSetScreenBritnessNode().setValue(getHAL().getPlatformProperties().getTouchScreenProperties().hasTouchScreen());
		pPlatformPropertyNodesProvider.getTouchscreenCalibrationPropertyNodesProvider().getHasCalibrationModeNode().setValue(getHAL().getPlatformProperties().getTouchScreenProperties().hasCalibrationMode());
		pPlatformPropertyNodesProvider.getTouchscreenCalibrationPropertyNodesProvider().getHasTestModeNode().setValue(getHAL().getPlatformProperties().getTouchScreenProperties().hasTestMode());
		pPlatformPropertyNodesProvider.getTouchscreenCalibrationPropertyNodesProvider().getHasLinearizationModeNode().setValue(getHAL().getPlatformProperties().getTouchScreenProperties().hasLinearizationMode());
	}

	/**
	 * The node is written in the finally block in all cases: it gets the new information on
	 * success and null on failure. With pIgnoreError false, the failure is rethrown after the node
	 * has been cleared.
	 */
	@Override
	public void updateAcquisitionInformation(
			final IImmutableModelImpact[] pModels,
			final AcquisitionInformationNode pAcquisitionInformationNode,
			final ModelMode pModelMode,
			final boolean pIgnoreError) {
		AcquisitionInformation lAcquisitionInformation = null;
		try {
			lAcquisitionInformation = new AcquisitionInformation(pModels, pModelMode);
		} catch(final Throwable th) {
			if(!pIgnoreError) {
				throw(th);
			}
		}finally {
			pAcquisitionInformationNode.setValue(lAcquisitionInformation);
		}
	}

	@Override
	public void updateAcquisitionInformation(
			final IImmutableModelImpact[] pModels,
			final AcquisitionInformationNode pAcquisitionInformationNode,
			final ModelMode pModelMode) {
		updateAcquisitionInformation(pModels, pAcquisitionInformationNode, pModelMode, true);
	}

	/**
	 * Null models and mode with errors ignored; on failure the global node simply becomes null.
	 */
	@Override
	public void updateAcquisitionInformationSafe() {
		updateAcquisitionInformation(null, DefaultContext.getGlobalContext().getAcquisitionInformationNode(), null, true);
	}

	/**
	 * Same as updateAcquisitionInformationSafe except that a failure is rethrown to the caller.
	 */
	@Override
	public void updateAcquisitionInformation() {
		updateAcquisitionInformation(null, DefaultContext.getGlobalContext().getAcquisitionInformationNode(), null, false);
	}

	/**
	 * If the global node is empty it is first seeded through the safe update, and then a copy
	 * derived from it with the timer period replaces it.
	 */
	@Override
	public void updateAcquisitionInformationWithTimerFrequency(final double pTimerFrequency){
		if (DefaultContext.getGlobalContext().getAcquisitionInformationNode().getValue() == null) {
			updateAcquisitionInformationSafe();
		}

		AcquisitionInformation lAcquisitionInformation = null;
		// The period is the reciprocal of the frequency; for example 50 Hz gives 0.02. A frequency
		// of 0 gives Infinity, not an exception, because the division is done on floating-point
		// values.
		final double lPeriod = 1.0f/pTimerFrequency;

		try {
			lAcquisitionInformation = AcquisitionInformation.createAcquisitionInformationWithTimerFrequency(DefaultContext.getGlobalContext().getAcquisitionInformationNode().getValue(), lPeriod);
		} catch(final Throwable th){
			// On failure the node is cleared in finally
			return;
		} finally{
			DefaultContext.getGlobalContext().getAcquisitionInformationNode().setValue(lAcquisitionInformation);
		}
	}

	/**
	 * Works like the timer-frequency variant: it seeds an empty node, then replaces it with a copy
	 * that carries the given PRF values, and clears the node on failure.
	 */
	@Override
	public void updateAcquisitionInformationWithPrf(final double[] pPrf){

		if(DefaultContext.getGlobalContext().getAcquisitionInformationNode().getValue() == null){
			updateAcquisitionInformationSafe();
		}

		AcquisitionInformation lAcquisitionInformation = null;

		try{
			lAcquisitionInformation = AcquisitionInformation.createAcquisitionInformationWithPrf(DefaultContext.getGlobalContext().getAcquisitionInformationNode().getValue(), pPrf);
		}
		catch(final Throwable th){
			// On failure the node is cleared in finally
			return;
		}
		finally{
			DefaultContext.getGlobalContext().getAcquisitionInformationNode().setValue(lAcquisitionInformation);
		}
	}

	@Override
	public ILicenseManager getLicenseManager() {
		return licenseManager;
	}

	/**
	 * Mise a jour de la Date Time
	 */
	public void updateDateTime(final int pHrOffset, final int pMnOffset) {
		// The current time is shifted by the hour and minute offsets before being split into day,
		// year, month, hour and minute nodes.
		final DateTimeInfo lDateTime = ImpactTools.convert(Calendar.getInstance().getTime(), pHrOffset, pMnOffset);

		getDateTimeInfoNode().getDateNode().getDayNode().setValue(lDateTime.getDate().getDay());
		getDateTimeInfoNode().getDateNode().getYearNode().setValue(lDateTime.getDate().getYear());
		getDateTimeInfoNode().getDateNode().getMonthNode().setValue(lDateTime.getDate().getMonth());
		getDateTimeInfoNode().getTimeNode().getHourNode().setValue(lDateTime.getTime().getHour());
		getDateTimeInfoNode().getTimeNode().getMinuteNode().setValue(lDateTime.getTime().getMinute());
	}

	/**
	 * Mise a jour de la Date Time
	 */
	public void updateDateTime() {
		// Reads both offsets from the global preferences, so changing the preferences takes effect
		// at the next minute tick or at the next direct call.
		updateDateTime(getTimeHrOffsetNode().getValue(), getTimeMnOffsetNode().getValue());
	}

	private IntegerPropertyNode getTimeHrOffsetNode() {
		return DefaultContext.getGlobalContext().getPreferencesNode().getTimeHrOffsetNode();
	}

	private IntegerPropertyNode getTimeMnOffsetNode() {
		return DefaultContext.getGlobalContext().getPreferencesNode().getTimeMnOffsetNode();
	}

	private DateTimeInfoNode getDateTimeInfoNode() {
		return DefaultContext.getGlobalContext().getHardwareInfoNode().getDateTimeInfoNode();
	}

	private ITimerListener getTimerListener() {
		if (timerListener == null) {
			timerListener = new ITimerListener() {
				/**
				 * {@inheritDoc}
				 *
				 * Modification de la date time
				 */
				@Override
				public void update() {
					updateDateTime();
				}
			};
		}
		return timerListener;
	}

	/** {@inheritDoc} */
	@Override
	public final void diffuseMessage(final String pMessage) {
		getFrame().diffuseMessage(pMessage);
	}

	/**
	 * Removal is queued before the additions on the same task queue, so the new views replace the
	 * old ones in order.
	 */
	public void setViews(final List<IView> pViews) {
		removeViews();
		addViews(pViews);
	}

	private void addViews(final List<IView> pViews) {
		for (final IView lView : pViews)
			getControleAcquisition().pushTask(GraphicTaskFactory.addView(getControleAcquisition().getViewManager(), lView, true));
	}

	public void removeViews() {
		getControleAcquisition().pushTask(GraphicTaskFactory.removeViews(getControleAcquisition().getViewManager()));
	}

	/**
	 * Loaded once from the default resource service and then reused, including by the splash
	 * messages shown during init.
	 */
	@Override
	public IResourceBundle getResourceBundle() {
		if (resourceBundle == null)
			resourceBundle = ResourceService.getDefault().getBundle();
		return resourceBundle;
	}

	/**
	 * Does nothing when no application file is open.
	 */
	private void saveLastApplication(){
		if(DefaultContext.getGlobalContext().getApplicationImpactDataFileNode().getValue() != null){
			getImpactModelFacade().saveLastApplication(DefaultContext.getGlobalContext().getApplicationImpactDataFileNode().getValue());
			LogSettings.printLn("LastApplication saved");
		}
	}

	@Override
	public void createApplicationFromWizard(final WizardImpactDataFile pWizard, final File pFileTarget) {
		getImpactModelFacade().createApplicationFromWizard(pWizard, pFileTarget);
	}

	@Override
	public void saveApplicationAs(final ApplicationImpactDataFile pApplication, final File pFileTarget) {
		getImpactModelFacade().saveApplicationAs(pApplication, pFileTarget);
	}

	@Override
	public void saveApplication(final ApplicationImpactDataFile pApplication) {
		getImpactModelFacade().saveApplication(pApplication);
	}

	/**
	 * Saves with the flag false; saveAnalysis uses true. A full disk shows the full-disk popup,
	 * and a locked file shows a warning popup with a localized message. Any other I/O error is
	 * rethrown unchecked.
	 */
	@Override
	public void saveInspection(final InspectionImpactDataFile pInspection) {
		try {
			getImpactModelFacade().saveInspection(pInspection, false);
		} catch (final IOException e) {
			if(FullDiskException.match(e)) {
				getFrame().putErrorPanel(getFrame().getUiImpact().getFullDiskWarningPopup());
			} else if(e instanceof CaptureFileLockedException) {
				e.printStackTrace();
				getFrame().putPanel(WarningDisplayMessagePopup.getSingleton());
				WarningDisplayMessagePopup.getSingleton().setWarningDescription(
						new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Display.MSG_SAVE_IMPOSSIBLE_BECAUSE_OTHER_PROCESS));
			} else {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * Same error handling as saveInspection except that a locked file is reported through the
	 * dedicated file-locked popup.
	 */
	@Override
	public void saveAnalysis(final InspectionImpactDataFile pAnalyse) {
		try {
			getImpactModelFacade().saveInspection(pAnalyse, true);
		} catch (final IOException e) {
			if(FullDiskException.match(e)) {
				getFrame().putErrorPanel(getFrame().getUiImpact().getFullDiskWarningPopup());
			} else if(e instanceof CaptureFileLockedException) {
				getFrame().putErrorPanel(getFrame().getUiImpact().getFileLockedWarningPopup());
			} else {
				throw new UncheckedIOException(e);
			}
		}
	}

	@Override
	public void saveAnalysisAs(final InspectionImpactDataFile pAnalyse, final File pFileTarget) {
		getImpactModelFacade().saveInspectionAs(pAnalyse, pFileTarget, true);
	}

	/**
	 * Shutdown order: optionally save the last application, release every cached model, stop the
	 * acquisition and delete its file, dispose the controller, close the firmware, stop the event
	 * sources and performance monitoring, stop licensing, and terminate the HAL last. Any
	 * exception is printed as a message and rethrown, which skips the steps after it.
	 */
	@Override
	public final void dispose(final boolean saveLast) {
		try {
			if(saveLast)
				saveLastApplication();

			// Libération pour tous les models
			for (final Map<Integer, IModelImpact> lModels : modelImpactMap.values()) for (final IModelImpact lModel : lModels.values())
				lModel.releaseResources();

			// The acquisition file is deleted only when the acquisition was still running at
			// shutdown.
			if (getControleAcquisition().isStarted()) {
				getControleAcquisition().stop();
				if (getControleAcquisition().acquisitionFileExists()) {
					getControleAcquisition().deleteAcquisitionFile();
				}
			}
			getControleAcquisition().dispose();

			if(getHAL().isFirmwareOpened())
				getHAL().closeFirmware();

			// captureBatteryEvents is assigned in HCMSystemInitialization, which runs during init,
			// so this step relies on init having run.
			captureBatteryEvents.dispose();

			if (this.performanceMonitoringEnabled) {
				final IPerformanceMonitoring lPerformanceMonitoring = hal.getPerformanceMonitoring();
				lPerformanceMonitoring.stop();
				// Statistics are printed and exported automatically only in auto-start mode;
				// otherwise the export shortcut is the way to get them.
				if (this.performanceMonitoringAutoStart){
					lPerformanceMonitoring.printStat();
					lPerformanceMonitoring.exportToCSV(
							new File(getAppProperties().getLogDirPath(), "PerformanceMonitoring.csv"));
				}
			}

			licenseManager.stop();

			// Terminated last because the earlier steps still use the HAL for the controller and
			// the firmware.
			getHAL().terminate();

		} catch (final Exception e) {
			System.err.println("Cette configuration n'a pu être sauvegardée");
			throw new RuntimeException(e);
		}
	}

	private boolean isEmu() {
		return isEmu;
	}

	/**
	 * Validates pending user changes and disposes without saving the last application. The finally
	 * block runs whether or not these steps succeed: it selects the exit code, notifies the
	 * protocol client, records the last opened file, writes the code to result.exec and exits.
	 */
	@Override
	public void quit(final QuitMode pMode) {

		LogSettings.printLn(pMode.name());

		try {

			authentificationServices.validateAllModifications();

			dispose(false);
		} catch(final Throwable e) {
			e.printStackTrace();
			return;
		} finally {
			// Exit codes: EXIT and both reboot modes give 0, FAILURE gives 1, RECOVERY gives 2,
			// and any other mode gives 3.
			final int lParam;
			switch(pMode) {
				case FAILURE:
					getHCMProtocolClient().failure();
					lParam = 1;
					saveLastOpenedFile(pMode);
					break;

				case EXIT:
					getHCMProtocolClient().shutdown();
					lParam = 0;
					saveLastOpenedFile(pMode);
					break;

				case LOGOFF:
					// LOGOFF runs the logoff script with the parent's standard streams, waits for
					// it, records the last file and returns from finally, so it neither writes
					// result.exec nor calls System.exit.
					final String lCommandLogoff = getAppProperties().getScriptsDirPath()+"common/logoff.bat";
					final String lParamsLogoff  = "";
					final ProcessBuilder lPbLogoff = new ProcessBuilder();
					lPbLogoff.command(lCommandLogoff, lParamsLogoff);
					lPbLogoff.inheritIO();
					try {
						lPbLogoff.start().waitFor();
					} catch (InterruptedException | IOException e) {
						throw new RuntimeException(e);
					}
					saveLastOpenedFile(pMode);
					return;

				case REBOOT:
				case REBOOT_NO_HOME:
					// A replacement process is started only on a PC target where the version
					// manager is available; on other targets only the protocol client reboot is
					// sent.
					if (getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue() && VersionManager.getInstance().isAvailable()) {
						// Relaunch Capture.exe, located next to the scripts folder
						final String lCommand = getAppProperties().getScriptsFolder() + "/../Capture.exe";

						// The current PID is passed to the new process as its parent
						final int pid = Kernel32.INSTANCE.GetCurrentProcessId();
						// With a current process id of 4242 this yields "-parentPID:4242 -- ".
						final String firstParam = "-parentPID:"+pid+" -- ";

						// REBOOT passes the home directory path as a second argument;
						// REBOOT_NO_HOME passes an empty one.
						final String secondParam = pMode == QuitMode.REBOOT_NO_HOME ? "" : getAppProperties().getImpactHomeDirPath();

						final ProcessBuilder lProcessBuilder = new ProcessBuilder();
						lProcessBuilder.command(lCommand, firstParam, secondParam);

						try {
							LogSettings.printLn("#### exe ["+lCommand+"] args ["+firstParam+" "+secondParam+"]");
							lProcessBuilder.start();
						} catch (final IOException e) {
							throw new RuntimeException(e);
						}
					}
					getHCMProtocolClient().reboot();
					lParam = 0;
					break;

				case RECOVERY:
					// The recovery copy is saved before shutdown; failures in it are logged inside
					// saveRecoveryApplication and do not block the exit.
					saveRecoveryApplication();
					getHCMProtocolClient().shutdown();
					lParam = 2;
					break;

				default:
					lParam = 3;
					break;
			}

			// A write failure is only printed, so the process still exits with the chosen code.
			final File lFile = new File(getAppProperties().getLogDirPath(), "result.exec");
			try (final FileWriter lFw = new FileWriter(lFile)){
				lFw.write(lParam+"");
			} catch(final IOException e) {
				e.printStackTrace();
			}
			System.exit(lParam);
		}
	}

	/**
	 * Records which file should reopen at next start. It does nothing on the emulated platform or
	 * when no file is open. In review mode (isRelecture) the inspection file is used, otherwise
	 * the application file.
	 */
	private void saveLastOpenedFile(final QuitMode pMode) {
		if(isEmu()) {
			return;
		}
		String lLastFileSaved = "";
		if (DefaultContext.getGlobalContext().getModelModeNode().getValue().isRelecture()) {

			if (DefaultContext.getGlobalContext().getInspectionImpactDataFileNode().getValue() != null)
				lLastFileSaved=DefaultContext.getGlobalContext().getInspectionImpactDataFileNode().getValue().getAbsolutePath();

		} else {

			if (DefaultContext.getGlobalContext().getApplicationImpactDataFileNode().getValue() != null)
				lLastFileSaved=DefaultContext.getGlobalContext().getApplicationImpactDataFileNode().getValue().getAbsolutePath();

		}

		if (!lLastFileSaved.isEmpty()){
			// The path is kept only after a failure, a log-off, or a power-off from the panel;
			// every other exit clears it. Preferences are saved in both cases.
			if(pMode == QuitMode.FAILURE || pMode == QuitMode.LOGOFF || getFrame().getUiImpact().getUiAccueil().getUiEndPopup().isPowerOffByPanel()) {
				DefaultContext.getGlobalContext().getPreferencesNode().getLastOpenedFileNode().setValue(lLastFileSaved);
			} else {
				DefaultContext.getGlobalContext().getPreferencesNode().getLastOpenedFileNode().setValue(null);
			}
			getImpactModelFacade().savePreferences(DefaultContext.getGlobalContext().getPreferencesNode().getValue());
		}

	}

	@Override
	public IAcquisitionController getControleAcquisition() {
		return controleAcquisition;
	}

	@Override
	public FrameImpact getFrame() {
		return frame;
	}

	/**
	 * Returns null for id -1. Otherwise it returns the cached model for this mode and id, creating
	 * the per-mode map and the model on first use, so repeated calls return the same instance
	 * until it is released.
	 */
	@Override
	public IModelImpact getModelImpact(final ModelMode pModelMode, final int pIdBrinRafale) {
		if (pIdBrinRafale == -1)
			return null;

		Map<Integer, IModelImpact> lModelImpactMap = modelImpactMap.get(pModelMode);
		if (lModelImpactMap == null) {
			lModelImpactMap = new HashMap<>();
			modelImpactMap.put(pModelMode, lModelImpactMap);
		}


		final IModelImpact lModelImpact = lModelImpactMap.get(pIdBrinRafale);
		if (lModelImpact == null) {

			final MotionNode lMotionNode;
			// In Reglage_Deplacement mode the motion node comes from the context of the distance
			// presenter, so that presenter must exist, which requires the frame to have been built
			// by launchGUI.
			if (pModelMode == ModelMode.Reglage_Deplacement)
				lMotionNode = ((MotionContext)((UiDistancePr)frame.getUiReglage().getUiDistance().getPresenter()).getContext()).getMotionNode();
			else
				lMotionNode = getImpactModelFacade().getImpactNode().getReglageNode().getMotionNode();

			final ModelImpact lModelImpactNew = new ModelImpact(
					pModelMode,
					getImpactModelFacade(),
					lMotionNode,
					getHAL().getPlatformProperties(),
					getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode(),
					pIdBrinRafale,
					true);

			lModelImpactMap.put(pIdBrinRafale, lModelImpactNew);

			return lModelImpactNew;
		}

		return lModelImpact;
	}

	/**
	 * Runs on the background thread started by launchGUI: the first block waits on the Swing
	 * thread, which would not be possible from the Swing thread itself. It then initializes the
	 * device side off the Swing thread and queues the shortcut setup.
	 */
	@Override
	public void init()  throws NumberFormatException, IOException {
		try {
			// Sets the imaging colours and loads the imaging classes, advancing the splash
			// progress from 0.1 to 0.38 along the way.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {

					frame.setProgress(0.1f);

					frame.setSplashMessage(getResourceBundle().getString(LocalizedResources.General.SplashScreen.LBL_LOAD_DLL));

					frame.setProgress(0.15f);

					CivaPreferences.setImagingColor(CivaPreferences.EColorNodeKey.BackgroundColor, UiColorFactory.General.View.BACKGROUND);
					CivaPreferences.setImagingScaleColor(Color.ORANGE);
					CivaPreferences.setImagingColor(CivaPreferences.EColorNodeKey.Cursor1Color, UiColorFactory.General.View.CURSOR_1);
					CivaPreferences.setImagingColor(CivaPreferences.EColorNodeKey.Cursor2Color, UiColorFactory.General.View.CURSOR_1);
					{

						// Affiche message à la place de la version
						System.setProperty("CEAVERSION", "interne");

						frame.setProgress(0.2f);

						try {
							// The VTK memory manager is replaced before the VTK panel and canvas
							// classes are loaded.
							vtkObjectBase.JAVA_OBJECT_MANAGER = new CaptureVTKJavaMemoryManager();

							// Class.forName loads and initializes each named class here, on the
							// Swing thread, so that initialization cost is not paid later when the
							// views are first created; a missing class aborts init.
							Class.forName("fr.pelnenia.myvtk.vtkPanelEx");

							frame.setProgress(0.24f);

							Class.forName("vtk.vtkCanvas");

							frame.setProgress(0.26f);

							// Mise en place du viewProvider des images !!!!
							Class.forName("fr.pelnenia.visudck.us.ibst.ui.ViewProvider");

							frame.setProgress(0.3f);

							Class.forName("fr.pelnenia.xtools.util.Messages");

							frame.setProgress(0.32f);

							CivaPreferences.setScanWithSegmentation(false);

							frame.setProgress(0.34f);

							LookAndFeelFactory.installJideExtension();

							frame.setProgress(0.38f);
						} catch (ClassNotFoundException e) {
							throw new RuntimeException(e);
						}
					}
				};
			});
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}

		// Called after the first block has finished, so the USB, battery, front-panel and
		// backlight hooks are installed only after the imaging libraries have loaded.
		HCMSystemInitialization();

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				frame.setSplashMessage(getResourceBundle().getString(LocalizedResources.General.SplashScreen.LBL_CREATE_VISUAL_MOTOR));

				frame.setProgress(0.4f);

				frame.setProgress(0.6f);

				frame.setSplashMessage(getResourceBundle().getString( LocalizedResources.General.SplashScreen.LBL_CREATE_GUI));

				frame.setProgress(0.7f);

				// Reads the field directly; the getResourceBundle calls just above have already
				// filled it.
				frame.setSplashMessage(resourceBundle.getString(LocalizedResources.General.SplashScreen.LBL_RESOURCES));

				KeyboardShortcuts.addKeyboardShorcut("Save (lastApp) & Quit", true, true, false, KeyEvent.VK_Q, new Runnable() {
					@Override
					public void run() {
						saveLastApplication();
						quit(QuitMode.EXIT);
					}
				});

				KeyboardShortcuts.addKeyboardShorcut("Save (lastApp)", true, true, false, KeyEvent.VK_S, new Runnable() {
					@Override
					public void run() {
						saveLastApplication();
					}
				});

				// The shortcuts below raise test failures on the Swing thread, in a new thread, in
				// native code, and through memory exhaustion. Those that share a key are
				// distinguished only by the three boolean flags.
				KeyboardShortcuts.addKeyboardShorcut("Generate exception in swing", true, false, true, KeyEvent.VK_E, new Runnable() {
					@Override
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								throw new RuntimeException("Exception test !");
							}
						});
					}
				});

				KeyboardShortcuts.addKeyboardShorcut("Generate exception in a thread", true, true, true, KeyEvent.VK_E,
						new Runnable() {
					@Override
					public void run() {
						new Thread() {
							@Override
							public void run() {
								throw new RuntimeException("Exception test !");
							}
						}.start();
					}
				});

				KeyboardShortcuts.addKeyboardShorcut("Generate native exception (no hs_err_pid)", true, true, false, KeyEvent.VK_N,
						new Runnable() {
					@Override
					public void run() {
						getHAL().getHCMSystem().generateNativeCrash();
					}
				});

				KeyboardShortcuts.addKeyboardShorcut("Generate native exception (JVM with hs_err_pid)", true, false, true, KeyEvent.VK_N,
						new Runnable() {
					@Override
					public void run() {
						getHAL().getAcquisitionEngine().generateNativeCrash();
					}
				});

				// Allocates 5 Mi-int blocks until memory runs out. The variant below then fills
				// what remains with small arrays and turns the final OutOfMemoryError into a
				// RuntimeException.
				KeyboardShortcuts.addKeyboardShorcut("Generate OutOfMemory in swing", true, false, true, KeyEvent.VK_O,
						new Runnable() {
					@Override
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								final List<Object> lList = new ArrayList<>();
								while(true)
									lList.add(new int[5*1024*1024]);
							}
						});
					}
				});

				KeyboardShortcuts.addKeyboardShorcut("Generate Exception with full Memory in swing", true, true, true, KeyEvent.VK_O,
						new Runnable() {
					@Override
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								final List<Object> lList = new ArrayList<>();
								try {
									while(true)
										lList.add(new int[5*1024*1024]);
								}catch (OutOfMemoryError e) {
									try {
										while(true)
											lList.add(new int[1024]);
									} catch (OutOfMemoryError lE) {
										throw new RuntimeException("Generate Exception with full Memory in swing");
									}
								}
							}
						});
					}
				});
			}
		});

	}

	/**
	 * USB add and remove events are re-published on the Swing thread under the topics
	 * USBDeviceAdded and USBDeviceRemoved.
	 */
	private void HCMSystemInitialization() {

		getHAL().getHCMSystem().registerOnUSBEvent(IHCMUSB.USBDeviceAdded, new Runnable() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						EventBus.publish("USBDeviceAdded", null);
					}
				});
			};
		});

		getHAL().getHCMSystem().registerOnUSBEvent(IHCMUSB.USBDeviceRemoved, new Runnable() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						EventBus.publish("USBDeviceRemoved", null);
					}
				});
			};
		});

		// Battery and temperature readings are bound to the hardware info nodes of the model
		// facade; dispose releases this object.
		captureBatteryEvents = new CaptureBatteryAndTemperatureEvents(getHAL().getHCMSystem(), getImpactModelFacade().getHardwareInfoNode().getBatteriesInfoNode(), getImpactModelFacade().getHardwareInfoNode().getTemperatureInfoNode());

		captureFrontPanelEvents = new CaptureFrontPanelEvents(getHAL().getHCMSystem());

		//	Backlight
		getBacklightLevelNode().setValue(getHAL().getHCMSystem().getScreenBacklightLevel());
		// The node is seeded with the current hardware level before the listener is added, so
		// seeding does not send a request back to the screen. Each call to this method creates its
		// own BacklightManager and setter thread.
		getBacklightLevelNode().addListener(new ChangeListener<Number>() {
			public BacklightManager backlightManager = new BacklightManager(getHAL().getHCMSystem());

			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				backlightManager.setBacklightValue(newValue.intValue());
			}
		});
	}

	/**
	 * Built once. If a custom toggle app process name is configured, the node follows the
	 * mechanical codeur's configured-by-external-software flag; otherwise it is a constant false
	 * node.
	 */
	public IRONode<Boolean> getToggleAppEnabledNode() {
		if (toggleAppEnabledNode == null) {
			final boolean lLockedByApp = !appPropertiesManager.getCustomToggleAppProcessName().isEmpty();

			if (lLockedByApp) {
				toggleAppEnabledNode = getImpactModelFacade().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode().getConfigByExternalSwNode();
			} else {
				toggleAppEnabledNode = NodeFactory.getInstance().getFalseConstNode();
			}
		}
		return toggleAppEnabledNode;
	}

	/**
	 * Closes any secondary splash, builds and shows the frame on the Swing thread, then runs init
	 * and the final UI setup on a new thread so the Swing thread stays free for the splash
	 * updates.
	 */
	@Override
	public void launchGUI() {

		try {

			//	Fermeture de splascreen secondaire s'il etait ouvert par la plateforme
			CaptureSplashScreenHelper.getInstance().closeSecondarySS();

			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					//  CreateGUI
					frame = new FrameImpact(getAppPropertyNodesProvider().getWindowDecoratedNode().getValue());
					frame.doShow();

					frame.setSplashMessage(getResourceBundle().getString(LocalizedResources.General.SplashScreen.LBL_LOAD_CSV));
					// Tells the protocol client the application is ready as soon as the frame is
					// shown, before init has run.
					getHCMProtocolClient().ready();
				}
			});
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}

		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					init();

					// Waits for the UI context and display to be built before the splash is
					// stopped in the separate step below.
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							frame.setProgress(1f);
							frame.createUiContext();
							frame.initUiDisplay();
						}
					});

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							frame.stopSplash();

							CaptureMonitoring.startMonitoring();

							getHAL().getHCMSystem().initializeToggleApp(appPropertiesManager.getCustomToggleAppFullPath(), appPropertiesManager.getCustomToggleAppProcessName());
							// Set last, after monitoring and the toggle app have started, so
							// isGuiReady reports true only once startup has fully finished.
							guiReady = true;
						}
					});

				} catch (final Throwable e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}.start();
	}

	/**
	 * Created on first call; the constructor calls this before any other service exists, so the
	 * handler depends only on this object.
	 */
	@Override
	public Thread.UncaughtExceptionHandler getExceptionHandler() {
		if(exceptionHandler == null)
			exceptionHandler = new ApplicationExceptionHandler(this);
		return exceptionHandler;
	}

	/**
	 * Any failure is logged and swallowed, so the RECOVERY path of quit goes on to shut down.
	 */
	@Override
	public void saveRecoveryApplication(){
		try{
			final ApplicationImpactDataFile lApp = DefaultContext.getGlobalContext().getApplicationImpactDataFileNode().getValue();
			if (lApp!=null)
				getImpactModelFacade().saveRecoveryApplication(lApp);
		} catch (final Throwable e) {
			LogSettings.printLn("Fail to save recovery app");
			e.printStackTrace();
		}
	}

	public IAppPropertyNodesProvider getAppPropertyNodesProvider() {
		return appPropertyNodesProvider;
	}

	public IFrameReaderManager getFrameReaderManager() {
		return getControleAcquisition().getFrameReaderManager();
	}

	@Override
	public boolean isGuiReady() {
		return guiReady;
	}

	/**
	 * Two independent vetoes that share a single pending task slot, held in settingsTask.
	 */
	private boolean vetoOnSettings;
	private boolean vetoOnPartialSettings;

	private Runnable settingsTask;

	/**
	 * Clearing the veto runs the pending task once and empties the slot. This also happens when
	 * the partial veto is still set: set both vetoes, push a task, clear this one, and the task
	 * runs.
	 */
	@Override
	public void setVetoOnSettings(final boolean pVeto) {
		this.vetoOnSettings = pVeto;
		if (!pVeto && this.settingsTask != null) {
			this.settingsTask.run();
			this.settingsTask = null;
		}
	}

	@Override
	public boolean vetoOnSettings() {
		return vetoOnSettings;
	}

	@Override
	public void setVetoOnPartialSettings(final boolean pVeto){
		this.vetoOnPartialSettings = pVeto;
		if (!pVeto && this.settingsTask != null){
			this.settingsTask.run();
			this.settingsTask = null;
		}
	}

	@Override
	public boolean vetoOnPartialSettings() {
		return this.vetoOnPartialSettings;
	}

	/**
	 * Only stores the task and never runs it immediately; a second push before a veto is cleared
	 * replaces the first task, so only the latest one runs.
	 */
	@Override
	public void pushSettingsTask(final Runnable pSettingsTask) {
		this.settingsTask = pSettingsTask;
	}

	/***************
	 * Private      *
	 ***************/

	private static IPlatformUiHelper buildPlatformUiHelper() {
		return new IPlatformUiHelper() {

			@Override
			public void leaveCreation(final EnumPlatform pPlatform) {
				if (pPlatform == EnumPlatform.PANTHER) {
				}
			}

			@Override
			public void entryCreation(final EnumPlatform pPlatform) {
				// On this platform, creation first captures the JVM launch splash screen's bounds
				// and image and then shows a copy of it, which launchGUI later closes.
				if(pPlatform == EnumPlatform.PANTHER) {
					CaptureSplashScreenHelper.getInstance().check();
					CaptureSplashScreenHelper.getInstance().displaySecondarySS();
				}
			}
		};
	}


	/** Lazily created singleton showing a secondary splash screen */
	private static final  class CaptureSplashScreenHelper{

		/**
		 * Lazily created on first call; synchronized so concurrent first calls share one instance.
		 */
		public static synchronized CaptureSplashScreenHelper getInstance() {
			if	(instance == null) {
				instance = new CaptureSplashScreenHelper();
			}
			return instance;
		}

		private static CaptureSplashScreenHelper instance;

		/**
		 * Snapshot of the launch splash screen: useful is true only when one existed at the time
		 * check ran.
		 */
		private class StrSplashScreen {
			public boolean useful;
			public Rectangle bounds = null;
			public URL url = null;
			public SplashScreen splashScreen = null;
		}

		/***
		 *   Fields
		 */
		private JFrame frame = null;
		private final StrSplashScreen strSplashScreen = new StrSplashScreen();


		/***
		 *   Methods
		 */
		public void check() {
			// Reads the splash screen on the Swing thread, either directly when already on it or
			// by waiting on invokeAndWait, so that displaySecondarySS sees the result as soon as
			// check returns.
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					strSplashScreen.useful = false;
					final SplashScreen splashScreen = SplashScreen.getSplashScreen();
					strSplashScreen.splashScreen = splashScreen;
					if (splashScreen != null) {
						strSplashScreen.bounds = splashScreen.getBounds();
						strSplashScreen.url = splashScreen.getImageURL();
						strSplashScreen.useful = true ;
					}
				}
			};
			if (SwingUtilities.isEventDispatchThread()){
				runnable.run();
			}
			else{
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							runnable.run();
						}
					});
				} catch (InvocationTargetException | InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}


		public void displaySecondarySS() {
			// Does nothing unless check found a splash screen; the copy is an undecorated frame
			// with the same bounds that shows the same image.
			if (strSplashScreen.useful) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						frame = new JFrame();
						frame.setUndecorated(true);
						frame.setBounds(strSplashScreen.bounds);
						frame.getContentPane().add(new JLabel(new ImageIcon(strSplashScreen.url)));
						frame.setVisible(true);
						frame.pack();
					}
				});
			}
		}

		/**
		 * Queued on the Swing thread after any pending display task, so a copy requested earlier
		 * is disposed once it exists; if none was created, nothing happens.
		 */
		public void closeSecondarySS() {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (frame!=null) {
						frame.dispose();
					}
				}
			});
		}
	}
}
