package fr.pelnenia.v3d.base;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.objects.IV3DObject;

/**
 * Valeurs courantes du contexte d'une vue 3D (null sans contexte).
 */
public interface IV3DViewContextValues {
	IV3DObject<?, ?> getCurrentInteractiveObject();

	Repere3D getCuttingFrame();

	Repere3D getViewSecondaryFrame();
}
