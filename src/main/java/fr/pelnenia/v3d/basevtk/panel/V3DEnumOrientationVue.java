package fr.pelnenia.v3d.basevtk.panel;

/**
 * Vues predefinies de la camera.
 */
public enum V3DEnumOrientationVue
	{
	VUE_DESSUS, VUE_DESSOUS, VUE_GAUCHE, VUE_DROITE, VUE_AVANT, VUE_ARRIERE, VUE_ISO, Z_VERTICAL
	}
