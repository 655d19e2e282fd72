/*
 * Burst acquisition model that only remembers the burst identifier given to its constructor and
 * returns it through getIdBrinRafale; releasing resources has nothing to free.
 */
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
	/**
	 * Fixed for the model's life; the BART test presenters format it into their label.
	 */
	private final int idBrinRafale;

	public ModelImpact(final ModelMode pModelMode, final ImpactModelFacade pImpactModelFacade, final MotionNode pMotionNode,
			final PlatformProperties pPlatformProperties, final ObjectPropertyNode<Object> pHalFwPropertiesNode, final int pIdBrinRafale,
			final boolean pWithImages) {
		idBrinRafale = pIdBrinRafale;
	}

	@Override
	public int getIdBrinRafale() {
		return idBrinRafale;
	}

	/** Le modèle ne retient aucune ressource. */
	@Override
	public void releaseResources() {
	}
}
