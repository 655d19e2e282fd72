/*
 * Gives access to the global context's nodes and saves the application's files as Java properties.
 * Preferences are read at construction if their file exists, and savePreferences writes them back.
 * Each application or inspection save builds its content with model, a snapshot of the mode, the
 * rafales list and one encoder flag. write then creates parent folders, takes an exclusive lock
 * and replaces the file's content. Every save except saveInspection wraps I/O errors in
 * UncheckedIOException.
 */
package fr.pelnenia.impact.core;

import fr.m2m.hal.IHAL;
import fr.m2m.resources.LangManager;
import fr.pelnenia.impact.application.IAppPropertyNodesProvider;
import fr.pelnenia.impact.core.node.ObjectPropertyNode;
import fr.pelnenia.impact.core.node.model.HardwareInfoNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PlatformPropertyNodesProvider;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.presenter.tools.IHALHelper;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.util.CaptureFileLockedException;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;
import java.util.Properties;
import java.util.StringJoiner;

/**
 * Accès au modèle de l'application et à ses fichiers.
 */
public class ImpactModelFacade {
	private final IAppProperties appProperties;
	private final DefaultContext globalContext = DefaultContext.getGlobalContext();

	public ImpactModelFacade(final IAppProperties pAppProperties, final LangManager pLangManager, final IHALHelper pHalHelper, final IHAL pHal,
			final PlatformPropertyNodesProvider pPlatformPropertyNodesProvider, final IAppPropertyNodesProvider pAppPropertyNodesProvider,
			final ObjectPropertyNode<String> pProductTypeNode) {
		appProperties = pAppProperties;
		// Registers the platform provider on the shared global context, replacing any provider set
		// earlier.
		globalContext.setPlatformPropertyNodesProvider(pPlatformPropertyNodesProvider);
		final File lPreferencesFile = new File(appProperties.getPreferencesFile());
		// A missing preferences file leaves the node's defaults: zero offsets, no last file and
		// unit MM.
		if (lPreferencesFile.exists())
			getPreferencesNode().setValue(readPreferences(lPreferencesFile));
	}

	public DefaultContext getGlobalContext() {
		return globalContext;
	}

	public ImpactNode getImpactNode() {
		return globalContext.getImpactNode();
	}

	public HardwareInfoNode getHardwareInfoNode() {
		return globalContext.getHardwareInfoNode();
	}

	public PreferencesNode getPreferencesNode() {
		return globalContext.getPreferencesNode();
	}

	private static Preferences readPreferences(final File pFile) {
		final Properties lProperties = AppPropertiesManager.load(pFile);
		// Absent keys fall back to defaults: offsets 0, unit MM and a null lastOpenedFile. A
		// non-numeric offset or an unknown unit name throws instead.
		return new Preferences(Integer.parseInt(lProperties.getProperty("timeHrOffset", "0")),
				Integer.parseInt(lProperties.getProperty("timeMnOffset", "0")),
				lProperties.getProperty("lastOpenedFile"),
				EnumUnit.valueOf(lProperties.getProperty("distanceUnit", EnumUnit.MM.name())));
	}

	public void savePreferences(final Preferences pPreferences) {
		final Properties lProperties = new Properties();
		lProperties.setProperty("timeHrOffset", Integer.toString(pPreferences.getTimeHrOffset()));
		lProperties.setProperty("timeMnOffset", Integer.toString(pPreferences.getTimeMnOffset()));
		// Properties rejects null values, so the key is left out; readPreferences then reads it
		// back as null.
		if (pPreferences.getLastOpenedFile() != null)
			lProperties.setProperty("lastOpenedFile", pPreferences.getLastOpenedFile());
		lProperties.setProperty("distanceUnit", pPreferences.getDistanceUnit().name());
		writeUnchecked(new File(appProperties.getPreferencesFile()), lProperties);
	}

	/**
	 * Le modèle courant, tel qu'il est enregistré : ses rafales et son codeur, avec le type du fichier.
	 */
	private Properties model(final String pType) {
		final Properties lContent = new Properties();
		lContent.setProperty("type", pType);
		lContent.setProperty("softwareVersion", appProperties.getSoftwareVersion());
		// Stores the enum constant's name, for example Reglage.
		lContent.setProperty("modelMode", globalContext.getModelModeNode().getValue().name());
		// Bursts are joined with commas: a list 1, 2, 4 gives "1,2,4", and an empty list gives an
		// empty string.
		final StringJoiner lRafales = new StringJoiner(",");
		for (final Integer lRafale : getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode())
			lRafales.add(lRafale.toString());
		lContent.setProperty("rafales", lRafales.toString());
		lContent.setProperty("codeurMeca.configByExternalSw", Boolean.toString(getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode().getConfigByExternalSwNode().get()));
		return lContent;
	}

	/**
	 * Enregistre pContent dans pFile ; refuse un fichier verrouillé par un autre processus.
	 */
	private static void write(final File pFile, final Properties pContent) throws IOException {
		// Uses the absolute file so that a bare file name still has a parent folder to create.
		pFile.getAbsoluteFile().getParentFile().mkdirs();
		try (FileChannel lChannel = FileChannel.open(pFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
			FileLock lLock;
			try {
				// tryLock returns null when another process holds a lock and throws
				// OverlappingFileLockException when this JVM already holds one; both cases are
				// refused the same way.
				lLock = lChannel.tryLock();
			} catch (final OverlappingFileLockException e) {
				lLock = null;
			}
			if (lLock == null)
				throw new CaptureFileLockedException(pFile.getPath());
			// The channel was opened without TRUNCATE_EXISTING, so the old content is cut only
			// once the lock is held; cutting earlier would empty a file another process is using.
			lChannel.truncate(0);
			// Closing the channel at the end of the try block also releases the lock.
			pContent.store(Channels.newOutputStream(lChannel), "Capture");
		}
	}

	private static void writeUnchecked(final File pFile, final Properties pContent) {
		try {
			write(pFile, pContent);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveApplication(final ApplicationImpactDataFile pApplication) {
		// ApplicationImpactDataFile is itself the target File.
		writeUnchecked(pApplication, model("application"));
	}

	public void saveApplicationAs(final ApplicationImpactDataFile pApplication, final File pFileTarget) {
		writeUnchecked(pFileTarget, model("application"));
	}

	public void saveLastApplication(final ApplicationImpactDataFile pApplication) {
		// Copies go under the home folder in last/ or recovery/, named after the application file,
		// for example <home>/last/<name>.
		writeUnchecked(new File(appProperties.getImpactHomeDirPath(), "last/" + pApplication.getName()), model("application"));
	}

	public void saveRecoveryApplication(final ApplicationImpactDataFile pApplication) {
		writeUnchecked(new File(appProperties.getImpactHomeDirPath(), "recovery/" + pApplication.getName()), model("application"));
	}

	public void createApplicationFromWizard(final WizardImpactDataFile pWizard, final File pFileTarget) {
		// Starts from the wizard file's own properties and overwrites only type and
		// softwareVersion, unlike the other saves, which rebuild the content from the live model.
		final Properties lContent = AppPropertiesManager.load(pWizard);
		lContent.setProperty("type", "application");
		lContent.setProperty("softwareVersion", appProperties.getSoftwareVersion());
		writeUnchecked(pFileTarget, lContent);
	}

	public void saveInspection(final InspectionImpactDataFile pInspection, final boolean pAnalysis) throws IOException {
		// pAnalysis picks the type written: analysis when true, inspection otherwise.
		write(pInspection, model(pAnalysis ? "analysis" : "inspection"));
	}

	public void saveInspectionAs(final InspectionImpactDataFile pInspection, final File pFileTarget, final boolean pAnalysis) {
		writeUnchecked(pFileTarget, model(pAnalysis ? "analysis" : "inspection"));
	}
}
