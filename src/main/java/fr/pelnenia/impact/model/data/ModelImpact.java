package fr.pelnenia.impact.model.data;

import fr.m2m.hal.platform.PlatformProperties;
import fr.pelnenia.impact.core.ImpactModelFacade;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.ObjectPropertyNode;
import fr.pelnenia.impact.core.node.model.MotionNode;

/**
 * Modèle d'acquisition d'une rafale dans un mode.
 */
public class ModelImpact implements IModelImpact {
	private final ModelMode modelMode;
	private final ImpactModelFacade impactModelFacade;
	private final MotionNode motionNode;
	private final PlatformProperties platformProperties;
	private final ObjectPropertyNode<Object> halFwPropertiesNode;
	private final int idBrinRafale;
	private final boolean withImages;
	private boolean released;

	public ModelImpact(final ModelMode pModelMode, final ImpactModelFacade pImpactModelFacade, final MotionNode pMotionNode,
			final PlatformProperties pPlatformProperties, final ObjectPropertyNode<Object> pHalFwPropertiesNode, final int pIdBrinRafale,
			final boolean pWithImages) {
		modelMode = pModelMode;
		impactModelFacade = pImpactModelFacade;
		motionNode = pMotionNode;
		platformProperties = pPlatformProperties;
		halFwPropertiesNode = pHalFwPropertiesNode;
		idBrinRafale = pIdBrinRafale;
		withImages = pWithImages;
	}

	@Override
	public ModelMode getModelMode() {
		return modelMode;
	}

	@Override
	public int getIdBrinRafale() {
		return idBrinRafale;
	}

	public MotionNode getMotionNode() {
		return motionNode;
	}

	public boolean isReleased() {
		return released;
	}

	@Override
	public void releaseResources() {
		released = true;
	}
}
