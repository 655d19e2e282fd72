/*
 * Groups the model root, hardware state, preferences, acquisition information, open files and
 * model mode into one object. A single static instance serves as the global context. Each node is
 * created once with the instance and never replaced, so listeners attached to a node stay
 * attached. The platform provider is the only field set later, through its setter, and is null
 * until then.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.node.ObjectPropertyNode;
import fr.pelnenia.impact.core.node.model.HardwareInfoNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PlatformPropertyNodesProvider;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;

/**
 * Contexte des noeuds de l'application ; le contexte global est celui de l'application ouverte.
 */
public class DefaultContext {
	/**
	 * Created when the class is initialised, so every caller of getGlobalContext shares the same
	 * nodes.
	 */
	private static final DefaultContext GLOBAL_CONTEXT = new DefaultContext();

	private final ImpactNode impactNode = new ImpactNode();
	private final HardwareInfoNode hardwareInfoNode = new HardwareInfoNode();
	private final PreferencesNode preferencesNode = new PreferencesNode();
	private final AcquisitionInformationNode acquisitionInformationNode = new AcquisitionInformationNode();
	/**
	 * Both file nodes start with null, so readers must handle the case of no file.
	 */
	private final ObjectPropertyNode<ApplicationImpactDataFile> applicationImpactDataFileNode = new ObjectPropertyNode<>(null);
	private final ObjectPropertyNode<InspectionImpactDataFile> inspectionImpactDataFileNode = new ObjectPropertyNode<>(null);
	/**
	 * Starts in Reglage; ImpactModelFacade writes this value's constant name into every saved
	 * model.
	 */
	private final ObjectPropertyNode<ModelMode> modelModeNode = new ObjectPropertyNode<>(ModelMode.Reglage);
	/**
	 * Not final and null until setPlatformPropertyNodesProvider runs; ImpactModelFacade calls that
	 * setter in its constructor.
	 */
	private PlatformPropertyNodesProvider platformPropertyNodesProvider;

	public static DefaultContext getGlobalContext() {
		return GLOBAL_CONTEXT;
	}

	public ImpactNode getImpactNode() {
		return impactNode;
	}

	public HardwareInfoNode getHardwareInfoNode() {
		return hardwareInfoNode;
	}

	public PreferencesNode getPreferencesNode() {
		return preferencesNode;
	}

	public AcquisitionInformationNode getAcquisitionInformationNode() {
		return acquisitionInformationNode;
	}

	public ObjectPropertyNode<ApplicationImpactDataFile> getApplicationImpactDataFileNode() {
		return applicationImpactDataFileNode;
	}

	public ObjectPropertyNode<InspectionImpactDataFile> getInspectionImpactDataFileNode() {
		return inspectionImpactDataFileNode;
	}

	public ObjectPropertyNode<ModelMode> getModelModeNode() {
		return modelModeNode;
	}

	public PlatformPropertyNodesProvider getPlatformPropertyNodesProvider() {
		return platformPropertyNodesProvider;
	}

	public void setPlatformPropertyNodesProvider(final PlatformPropertyNodesProvider pPlatformPropertyNodesProvider) {
		platformPropertyNodesProvider = pPlatformPropertyNodesProvider;
	}
}
