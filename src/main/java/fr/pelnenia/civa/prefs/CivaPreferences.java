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

	/** Lecture des signaux par un cache : Capture lit toujours ainsi. */
	public static boolean useCacheForReading() {
		return true;
	}
}
