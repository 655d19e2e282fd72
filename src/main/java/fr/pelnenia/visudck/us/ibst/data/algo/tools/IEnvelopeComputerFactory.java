package fr.pelnenia.visudck.us.ibst.data.algo.tools;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;

import java.awt.geom.Rectangle2D;

/**
 * Fabrique des calculs d'étendue du faisceau d'une onde, qui donnent la forme de remplissage de ses échantillons.
 */
public interface IEnvelopeComputerFactory {

    interface IEnvelopeComputer {

        /** @return l'étendue du faisceau de l'onde, centrée sur l'échantillon, dans le plan de la vue. */
        Rectangle2D computeEnvelope(IBSTIndices indices, RayPath3D rayPath) throws InterruptedException;
    }

    IEnvelopeComputer build(IIBSTSrc src) throws InterruptedException;
}
