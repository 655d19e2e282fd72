package fr.pelnenia.civavisu.core.data.axis;

import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * Transformation d'axe d'une image : la valeur de la quantite pour chaque indice de l'image.
 */
public interface IAxisTransformNode extends IInstanceNode<double[]> {
}
