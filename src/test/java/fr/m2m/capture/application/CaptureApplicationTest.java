/*
 * Drives the Capture application end to end by starting it in a separate JVM through this class's
 * own main, which boots CaptureMain, waits for the GUI, invokes one named public method of this
 * class and exits with 0, or 99 on any throwable. Each test runs first in the parent JVM, where
 * setUp copies the shipped configuration into a temporary home. From there it either launches a
 * static step or, through inCapture, reruns itself inside the child. Results come back through the
 * exit code, the child's console in out.log and the files the child writes under GEK_APP_HOME,
 * which the parent reads afterwards.
 */
package fr.m2m.capture.application;

import static fr.pelnenia.impact.core.ModelMode.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.*;

import fr.hcm.client.HCMSystemEmu;
import fr.pelnenia.impact.application.CaptureMain;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.model.DateTimeInfoNode;
import fr.pelnenia.impact.core.node.model.HardwareInfoNode;
import fr.pelnenia.impact.core.utils.io.*;
import fr.pelnenia.impact.gui.main.UiImpact;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.model.data.ModelImpact;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformation;

import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.*;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.*;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** Capture started by its main in its own JVM, on a copy of the shipped settings, then a step run in it (main). */
public class CaptureApplicationTest {
	/**
	 * Passed to child JVMs as a system property; the recovery and reboot runs in
	 * quitModesGiveTheirExitCode go without it.
	 */
	private static final String VIEWER = "-DCaptureModeViewer=Yes";
	/**
	 * Copied under home/cp, which capture puts ahead of the test classpath, so edits made by
	 * translate replace the shipped messages in the child.
	 */
	private static final String BUNDLE = "fr/pelnenia/impact/resources/Capture.properties";
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Set only by setUp in the parent JVM; main creates its instance without running setUp, so
	 * code in the child builds its paths from GEK_APP_HOME through homeFile instead.
	 */
	private File home;
	/**
	 * Console of the last child run, also used as the message of the assertions made on that run.
	 */
	private String output;

	@Before
	public void setUp() throws IOException {
		// Every test drives a Swing window, and keys and clicks go through Robot, so the tests are
		// skipped when no display is available.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		home = folder.getRoot();
		for (final String lFile : new String[] {"cfg/application.properties", "cfg/users.properties", "cfg/themes/default.theme", "cp/" + BUNDLE}) {
			new File(home, lFile).getParentFile().mkdirs();
			// Entries under cp come from the resources tree and the others from capture-home:
			// cp/fr/pelnenia/impact/resources/Capture.properties is read from
			// src/main/resources/fr/pelnenia/impact/resources/Capture.properties; the parent
			// folder is made first because Files.copy does not create it.
			Files.copy(new File(lFile.startsWith("cp") ? "src/main/resources" + lFile.substring(2) : "capture-home/" + lFile).toPath(), new File(home, lFile).toPath());
		}
	}

	private void capture(final int pExit, final String pStep, final String... pOptions) throws Exception {
		// Same java executable as this JVM; home/cp comes first so the bundle copy is found before
		// the one on the test classpath.
		final List<String> lCommand = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				home + "/cp" + File.pathSeparator + System.getProperty("java.class.path"), "-DCAP_SESSION_ID=test"));
		lCommand.addAll(List.of(pOptions));
		lCommand.addAll(List.of(getClass().getName(), pStep));
		// stderr is merged into out.log, so stack traces printed by main end up in output.
		final ProcessBuilder lBuilder = new ProcessBuilder(lCommand).redirectErrorStream(true).redirectOutput(new File(home, "out.log"));
		lBuilder.environment().put("GEK_APP_HOME", home.getPath());
		final Process lCapture = lBuilder.start();
		final boolean lEnded = lCapture.waitFor(60, TimeUnit.SECONDS);
		// A child still running after 60 s is killed here so a hung window can't outlive the test,
		// and the next assertion reports the timeout with the console as message.
		lCapture.destroyForcibly();
		output = read("out.log");
		assertTrue(output, lEnded);
		assertEquals(output, pExit, lCapture.exitValue());
	}

	/** True in Capture's JVM; else runs the calling test there, which must end well. */
	private boolean inCapture(final String... pOptions) throws Exception {
		// app() is non-null only once CaptureMain has run, which happens in main, so this tells
		// the child JVM from the parent.
		if (app() != null)
			return true;
		// Frame 0 is inCapture itself, so skip(1) yields the method that called it, whose name
		// main then invokes in the child; inCapture must therefore be called directly from the
		// public test method, not from a lambda or helper.
		capture(0, StackWalker.getInstance().walk(s -> s.skip(1).findFirst()).get().getMethodName(), pOptions);
		return false;
	}

	private String read(final String pFile) throws IOException {
		final File lFile = new File(home, pFile);
		return lFile.exists() ? Files.readString(lFile.toPath()) : null;
	}

	private boolean lastOpened() throws IOException {
		// read returns null for a missing file and contains would then throw, so the preferences
		// file must exist when this runs.
		return read("home/preferences.properties").contains("lastOpenedFile=" + home + "/a.capp\n");
	}

	/**
	 * Entry point of the child JVM: pArgs[0] names a public static step or public test method,
	 * invoked on a fresh instance that static methods ignore.
	 */
	public static void main(final String[] pArgs) {
		try {
			CaptureMain.main(new String[0]);
			// Polls every 50 ms until the GUI is ready, then pauses another 300 ms before the step
			// runs.
			while (!app().isGuiReady())
				Thread.sleep(50);
			Thread.sleep(300);
			CaptureApplicationTest.class.getMethod(pArgs[0]).invoke(new CaptureApplicationTest());
			// Reached only when the step returns; a step whose quit ends the JVM first sets the
			// code itself, as capture(1, "quit", ...) expects.
			System.exit(0);
		} catch (final Throwable e) {
			e.printStackTrace();
			// Any failure, assertion errors included, becomes exit code 99, which capture reports
			// as a wrong code with the stack trace from out.log as message.
			System.exit(99);
		}
	}

	private static CaptureApplication app() {
		return (CaptureApplication)GekkoUtil.getApplication();
	}

	private static DefaultContext ctx() {
		return DefaultContext.getGlobalContext();
	}

	private static UiImpact ui() {
		return app().getFrame().getUiImpact();
	}

	/**
	 * invokeAndWait rethrows what the action throws, wrapped in InvocationTargetException, so
	 * assertions made on the event thread still fail the step.
	 */
	private static void edt(final Runnable pAction) throws Exception {
		SwingUtilities.invokeAndWait(pAction);
	}

	private static File homeFile(final String pName) {
		return new File(System.getenv("GEK_APP_HOME"), pName);
	}

	/**
	 * Gives the application the file a.capp under GEK_APP_HOME and bursts 1 and 2, which the saved
	 * files later show as rafales=1,2.
	 */
	private static ApplicationImpactDataFile open() throws Exception {
		final ApplicationImpactDataFile lApplication = new ApplicationImpactDataFile(homeFile("a.capp").getPath());
		edt(() -> {
			ctx().getApplicationImpactDataFileNode().setValue(lApplication);
			ctx().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().addAll(List.of(1, 2));
		});
		return lApplication;
	}

	/**
	 * Keys are pressed in the given order and released in reverse, so modifiers listed first stay
	 * held while the last key goes down, as in Ctrl+Shift+Q.
	 */
	private static void keys(final int... pKeys) throws Exception {
		final Robot lRobot = new Robot();
		lRobot.setAutoDelay(20);
		for (final int lKey : pKeys)
			lRobot.keyPress(lKey);
		for (int i = pKeys.length - 1; i >= 0; i--)
			lRobot.keyRelease(pKeys[i]);
		lRobot.waitForIdle();
		Thread.sleep(300);
	}

	private static InspectionImpactDataFile inspection(final String pName) {
		return new InspectionImpactDataFile(homeFile(pName).getPath());
	}

	public static void quit() throws Exception {
		open();
		// Needs -DquitMode naming a QuitMode constant, or valueOf throws and the step exits with
		// 99.
		app().quit(QuitMode.valueOf(System.getProperty("quitMode")));
	}

	public static void powerOff() throws Exception {
		open();
		edt(() -> ui().getUiAccueil().getUiEndPopup().getPowerOffButton().doClick());
	}

	public static void saveLastAndQuit() throws Exception {
		open();
		keys(VK_CONTROL, VK_SHIFT, VK_Q);
		// Leaves 5 s for the shortcut to save and quit before main would exit with 0 on its own.
		Thread.sleep(5000);
	}

	@Test
	public void quitModesGiveTheirExitCode() throws Exception {
		final File lPreferences = new File(home, "home/preferences.properties");
		// Quit by shortcut must give exit 0 in result.exec, a copy of a.capp under home/last, and
		// a.capp not recorded as last opened.
		capture(0, "saveLastAndQuit", VIEWER);
		assertEquals("0", read("log/result.exec"));
		assertTrue(read("home/last/a.capp").contains("rafales=1,2\n"));
		assertFalse(lastOpened());
		capture(0, "powerOff", VIEWER);
		assertTrue(lastOpened());
		// Removed so the next run must write the preferences again for lastOpened to pass.
		lPreferences.delete();
		capture(1, "quit", "-DquitMode=FAILURE", VIEWER);
		assertEquals("1", read("log/result.exec"));
		assertTrue(lastOpened());
		capture(2, "quit", "-DquitMode=RECOVERY");
		assertEquals("2", read("log/result.exec"));
		assertTrue(read("home/recovery/a.capp").contains("rafales=1,2\n"));
		capture(0, "quit", "-DquitMode=REBOOT");
		assertTrue(output.contains("HCM <- REBOOT"));
		lPreferences.delete();
		// LOGOFF returns: no result.exec, no exit
		final File lScript = new File(home, "scripts/common/logoff.bat");
		lScript.getParentFile().mkdirs();
		// The script writes its argument count and first argument, so "1 []" means it was called
		// with one empty argument.
		Files.writeString(lScript.toPath(), "#!/bin/sh\necho \"$# [$1]\" > \"$GEK_APP_HOME/logoff.out\"\n");
		lScript.setExecutable(true);
		capture(0, "quit", "-DquitMode=LOGOFF", VIEWER);
		assertEquals("1 []\n", read("logoff.out"));
		assertNull(read("log/result.exec"));
		assertTrue(lastOpened());
	}

	@Test
	public void filesHoldTheModelOrOpenAPopup() throws Exception {
		if (app() == null) {
			// another program holds locked.cins
			try (FileChannel lLocked = FileChannel.open(new File(home, "locked.cins").toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
				// The lock belongs to this process, so the child sees locked.cins as locked for
				// its whole run.
				lLocked.lock();
				inCapture();
			}
		} else {
			final ApplicationImpactDataFile lApplication = open();
			edt(() -> {
				ctx().getModelModeNode().setValue(Controle);
				ctx().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode().getConfigByExternalSwNode().set(true);
			});
			app().saveApplication(lApplication);
			app().saveApplicationAs(lApplication, homeFile("b.capp"));
			Files.writeString(homeFile("w.cwiz").toPath(), "type=wizard\nrafales=7\n");
			app().createApplicationFromWizard(new WizardImpactDataFile(homeFile("w.cwiz").getPath()), homeFile("c.capp"));
			app().saveInspection(inspection("i.cins"));
			app().saveAnalysis(inspection("j.cins"));
			app().saveAnalysisAs(inspection("j.cins"), homeFile("k.cins"));
			edt(() -> {
				// on /dev/full every write ends in "No space left on device"
				app().saveInspection(new InspectionImpactDataFile("/dev/full"));
				// Each failed save must show its own popup: full disk, locked file for an
				// analysis, and the generic warning for an inspection.
				assertTrue(ui().getFullDiskWarningPopup().isShowing());
				app().saveAnalysis(inspection("locked.cins"));
				assertTrue(ui().getFileLockedWarningPopup().isShowing());
				app().saveInspection(inspection("locked.cins"));
				assertTrue(WarningDisplayMessagePopup.getSingleton().isShowing());
			});
			return;
		}
		// Each entry is "file type": the file must hold type=<type> and the bursts set by open.
		for (final String lFile : new String[] {"a.capp application", "b.capp application", "i.cins inspection", "j.cins analysis", "k.cins analysis"})
			assertTrue(lFile, read(lFile.split(" ")[0]).contains("type=" + lFile.split(" ")[1] + "\n") && read(lFile.split(" ")[0]).contains("rafales=1,2\n"));
		// k.cins must carry the mode and flag set before saving, so save-as writes the current
		// model.
		assertTrue(read("k.cins").contains("modelMode=Controle\n") && read("k.cins").contains("codeurMeca.configByExternalSw=true\n"));
		// Created from the wizard, c.capp takes the wizard's burst 7, not those of the open
		// application.
		assertTrue(read("c.capp").contains("rafales=7\n") && read("c.capp").contains("type=application\n"));
	}

	@Test
	public void clockTakesThePreferenceOffsets() throws Exception {
		if (inCapture())
			edt(() -> {
				ctx().getPreferencesNode().getTimeHrOffsetNode().set(-3);
				ctx().getPreferencesNode().getTimeMnOffsetNode().set(30);
				Calendar lExpected;
				// Retries until the minute is the same before and after the update, so a minute
				// boundary can't shift the expected value.
				do {
					lExpected = Calendar.getInstance();
					app().updateDateTime();
				} while (lExpected.get(Calendar.MINUTE) != Calendar.getInstance().get(Calendar.MINUTE));
				// -3 h and +30 min add up to -150 min: at 14:20 the node must show 11:50.
				lExpected.add(Calendar.MINUTE, -150);
				final DateTimeInfoNode lNode = ctx().getHardwareInfoNode().getDateTimeInfoNode();
				assertEquals(lExpected.get(Calendar.MINUTE), lNode.getTimeNode().getMinuteNode().get());
				assertEquals(lExpected.get(Calendar.HOUR_OF_DAY), lNode.getTimeNode().getHourNode().get());
			});
	}

	private static AcquisitionInformation information() {
		return ctx().getAcquisitionInformationNode().getValue();
	}

	@Test
	public void acquisitionInformationFromPrfAndTimer() throws Exception {
		if (inCapture()) {
			open();
			edt(() -> {
				ctx().getModelModeNode().setValue(Controle);
				app().updateAcquisitionInformation();
				// As the asserts show, information exists only with exactly two nonzero PRFs and a
				// nonzero timer frequency; each later call changes one of them.
				app().updateAcquisitionInformationWithPrf(new double[] {1000, 250});
				app().updateAcquisitionInformationWithTimerFrequency(100);
				assertNotNull(information());
				app().updateAcquisitionInformationWithPrf(new double[] {1000});
				assertNull(information());
				app().updateAcquisitionInformationWithPrf(new double[] {1000, 1000});
				assertNotNull(information());
				app().updateAcquisitionInformationWithPrf(new double[] {1000, 0});
				assertNull(information());
				app().updateAcquisitionInformationWithPrf(new double[] {1000, 1000});
				app().updateAcquisitionInformationWithTimerFrequency(0);
				assertNull(information());
				app().updateAcquisitionInformationWithTimerFrequency(50);
				assertNotNull(information());
				app().updateAcquisitionInformationWithPrf(new double[] {1000, 1000, 1000});
				assertNull(information());
			});
		}
	}

	@Test
	public void eventsReachEventBusAndNodes() throws Exception {
		if (!inCapture())
			return;
		final List<String> lTopics = new ArrayList<>();
		final List<String> lExpected = List.of("USBDeviceAdded", "USBDeviceRemoved", "TouchScreenActionEnded", "FrontPanelKey F1",
				"Inspection_AutoStopOnError", "Inspection_DoPause", "Inspection_DoResume");
		for (final String lTopic : lExpected)
			EventBus.subscribeStrongly(lTopic.split(" ")[0], (pTopic, pData) -> lTopics.add(pData == null ? pTopic : pTopic + " " + pData));
		final HCMSystemEmu lHcm = (HCMSystemEmu)app().getHAL().getHCMSystem();
		lHcm.plugUSBDevice();
		lHcm.unplugUSBDevice();
		lHcm.pressFrontPanelKey("F1");
		// the emulated HCM takes the mouse for the touch screen
		final Robot lRobot = new Robot();
		lRobot.mouseMove(app().getFrame().getX() + 20, app().getFrame().getY() + 60);
		lRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		lRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		lRobot.waitForIdle();
		app().acquisitionRecordingStopped();
		app().acquisitionRecordingPause();
		app().acquisitionRecordingResume();
		final HardwareInfoNode lHardware = ctx().getHardwareInfoNode();
		// Set on the node and checked on the emulated HCM at the end, after the 500 ms wait that
		// also lets the other events arrive.
		edt(() -> lHardware.getScreenInfoNode().getBacklightLevelNode().set(40));
		Thread.sleep(500);
		edt(() -> {
			// Compared as sets, so arrival order doesn't matter, only that each topic came.
			assertEquals(new HashSet<>(lExpected), new HashSet<>(lTopics));
			assertEquals(100, lHardware.getBatteriesInfoNode().get());
			assertEquals(35, lHardware.getTemperatureInfoNode().get());
		});
		assertEquals(40, lHcm.getScreenBacklightLevel());
	}

	private static ModelImpact model(final ModelMode pMode, final int pBurst) {
		return (ModelImpact)app().getModelImpact(pMode, pBurst);
	}

	@Test
	public void oneModelPerModeAndBurst() throws Exception {
		if (!inCapture())
			return;
		open();
		edt(() -> {
			final ModelImpact lModel = model(Controle, 1);
			final ModelImpact lReglage = model(Reglage, 1);
			final ModelImpact lOther = model(Controle, 2);
			// Models are kept per mode and burst: the same pair gives the same instance, another
			// mode another one, an unknown burst null.
			assertSame(lModel, model(Controle, 1));
			assertNotSame(lModel, lReglage);
			assertNull(model(Controle, -1));
			// Removing burst 1 must replace the models of burst 1 in both modes and keep those of
			// burst 2.
			ctx().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().remove(Integer.valueOf(1));
			assertNotSame(lModel, model(Controle, 1));
			assertNotSame(lReglage, model(Reglage, 1));
			assertSame(lOther, model(Controle, 2));
		});
	}

	@Test
	public void settingsTaskWaitsForVeto() throws Exception {
		if (!inCapture())
			return;
		final List<String> lRun = new ArrayList<>();
		app().setVetoOnSettings(true);
		app().pushSettingsTask(() -> lRun.add("all"));
		// Finds no veto left and must not run the task again, as lRun holding "all" once shows.
		app().setVetoOnSettings(false);
		app().setVetoOnSettings(false);
		app().setVetoOnPartialSettings(true);
		app().pushSettingsTask(() -> lRun.add("partial"));
		// The partial task waits for its own veto even with the full one lifted.
		assertEquals(List.of("all"), lRun);
		app().setVetoOnPartialSettings(false);
		assertEquals(List.of("all", "partial"), lRun);
	}

	@Test
	public void bartServerClosedWithoutLicence() throws Exception {
		if (!inCapture())
			return;
		assertNotNull(app().getBartServer());
		edt(() -> app().clientBartDisconnected());
		Thread.sleep(300);
		try (Socket lSocket = new Socket("localhost", app().getAppProperties().getBartServerPort())) {
			// fail throws AssertionError, which the IOException catch lets through; only a refused
			// connection passes.
			fail("BART server open");
		} catch (final IOException e) {
			// refused
		}
	}

	private static void translate(final String pFrom, final String pTo) throws Exception {
		final File lBundle = homeFile("cp/" + BUNDLE);
		// Replaces the current quit label in the bundle copy, so calls must chain Quit, Leave,
		// Exit; Ctrl+Shift+L must then bring the new text onto the quit button.
		Files.writeString(lBundle.toPath(), Files.readString(lBundle.toPath()).replace("BTN_QUIT=" + pFrom, "BTN_QUIT=" + pTo));
		keys(VK_CONTROL, VK_SHIFT, VK_L);
		final String[] lText = new String[1];
		edt(() -> lText[0] = ui().getUiAccueil().getQuitButton().getText());
		assertEquals(pTo, lText[0]);
	}

	public static void nativeCrash() throws Exception {
		keys(VK_CONTROL, VK_SHIFT, VK_N);
		Thread.sleep(5000);
	}

	@Test
	public void keyboardShortcuts() throws Exception {
		// The child runs with performance monitoring and a 256 MB heap; the parent part below
		// checks the reports the shortcuts left.
		if (inCapture("-DPerformanceMonitoringEnabled=true", "-Xmx256m")) {
			open();
			translate("Quit", "Leave");
			keys(VK_CONTROL, VK_ALT, VK_E);
			keys(VK_CONTROL, VK_SHIFT, VK_ALT, VK_E);
			keys(VK_CONTROL, VK_ALT, VK_O);
			keys(VK_CONTROL, VK_SHIFT, VK_ALT, VK_P);
			keys(VK_CONTROL, VK_SHIFT, VK_ALT, VK_I);
			edt(() -> app().getAppPropertyNodesProvider().getEnableKeyboardShortCutsNode().set(false));
			// With shortcuts disabled Ctrl+Shift+S must not write home/last/a.capp; the same keys
			// after re-enabling must.
			keys(VK_CONTROL, VK_SHIFT, VK_S);
			assertFalse(homeFile("home/last/a.capp").exists());
			translate("Leave", "Exit");
			edt(() -> app().getAppPropertyNodesProvider().getEnableKeyboardShortCutsNode().set(true));
			keys(VK_CONTROL, VK_SHIFT, VK_S);
			assertTrue(homeFile("home/last/a.capp").exists());
			return;
		}
		final String lReport = read("log/error_report.txt");
		// The report must hold the test exception from the event thread and from a Thread-N, plus
		// an OutOfMemoryError.
		assertTrue(lReport, lReport.matches("(?s).*AWT-EventQueue-0\n.*Exception test !.*Thread-\\d+\n.*Exception test !.*"));
		assertTrue(lReport, lReport.contains("java.lang.OutOfMemoryError"));
		assertTrue(read("log/PerformanceMonitoring.csv").contains("fr.pelnenia.impact.imagerie.algo.ascan.AlgoAScan.build;"));
		// This run must end with code 139 and leave no result.exec.
		capture(139, "nativeCrash");
		assertNull(read("log/result.exec"));
	}

	@Test
	public void failedSavesReachTheCaller() throws Exception {
		if (!inCapture())
			return;
		open();
		// a folder stands where the file goes: an ordinary I/O error
		homeFile("dir.cins").mkdirs();
		for (final boolean lAnalysis : new boolean[] {false, true})
			try {
				if (lAnalysis)
					app().saveAnalysis(inspection("dir.cins"));
				else
					app().saveInspection(inspection("dir.cins"));
				// Outside the catch's reach, since AssertionError isn't an UncheckedIOException;
				// both kinds of save must throw.
				fail("saved in a folder");
			} catch (final UncheckedIOException e) {
				// the caller knows
			}
	}

	@Test
	public void usersFileReadsBackAfterQuit() throws Exception {
		final File lUsers = new File(home, "cfg/users.properties");
		Files.writeString(lUsers.toPath(), "jean\\ dupont=OPERATOR\nchef\\:1\\=a=SUPERVISOR\nJos\\u00e9=ADMINISTRATOR\n");
		capture(0, "quit", "-DquitMode=EXIT", VIEWER);
		final Properties lRead = new Properties();
		try (InputStream lIn = new FileInputStream(lUsers)) {
			lRead.load(lIn);
		}
		// Properties equals a plain map with the same entries, so this compares the decoded keys
		// and roles.
		assertEquals(Map.of("jean dupont", "OPERATOR", "chef:1=a", "SUPERVISOR", "Jos\u00e9", "ADMINISTRATOR"), lRead);
	}
}
