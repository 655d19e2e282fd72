package fr.pelnenia.civa.prefs;

import fr.pelnenia.ui.GraphicTools;

import java.awt.Color;

/**
 * Préférences de visualisation. Les couleurs d'imagerie sont rangées dans les noeuds de {@link GraphicTools}
 * (à appeler dans l'EDT).
 */
public final class CivaPreferences {

	/** Clés des couleurs d'imagerie ; le nom est la clé du noeud de GraphicTools. */
	public enum EColorNodeKey {
		BackgroundColor, Cursor1Color, Cursor2Color
	}

	private static boolean scanWithSegmentation = true;
	private static final boolean useCacheForReading = Boolean.parseBoolean(System.getProperty("civa.useCacheForReading", "true"));

	private CivaPreferences() {
	}

	public static void setImagingColor(EColorNodeKey key, Color color) {
		GraphicTools.getInstance().getColorNode(key.name()).setValue(color);
	}

	public static void setImagingScaleColor(Color color) {
		GraphicTools.getInstance().getColorScaleNode().setValue(color);
	}

	public static boolean getScanWithSegmentation() {
		return scanWithSegmentation;
	}

	public static void setScanWithSegmentation(boolean withSegmentation) {
		scanWithSegmentation = withSegmentation;
	}

	/** Lecture des signaux par un cache (propriété système civa.useCacheForReading, vrai par défaut). */
	public static boolean useCacheForReading() {
		return useCacheForReading;
	}
}
