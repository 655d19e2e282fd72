package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.ui.GraphicTools;

import java.awt.Color;

/**
 * Keys of the colours of the scales of the views, by quantity: a light tint per family of quantities (indices,
 * mechanical positions, time, amplitude, frequency, specimen coordinates), darker for the true views.
 */
public final class ColorNodeHelper {

	private ColorNodeHelper() {
	}

	private static Color background(int quantity) {
		switch (quantity) {
		case 2:
		case 3:
		case 4:
			return new Color(250, 240, 200);
		case 6:
		case 7:
			return new Color(210, 225, 250);
		case 10:
		case 21:
			return new Color(215, 245, 215);
		case 12:
		case 13:
		case 16:
			return new Color(250, 215, 215);
		case 11:
			return new Color(250, 225, 200);
		default:
			return new Color(230, 220, 245);
		}
	}

	/** @return the key of the background colour of the scale of a quantity (its node is created if needed). */
	public static String getBackgroundColorNodeKey(int quantity, boolean isTrue) {
		final String key = "ScaleBackground" + quantity + (isTrue ? "True" : "");
		final Color c = background(quantity);
		GraphicTools.getInstance().getColorNode(key, isTrue ? c.darker() : c);
		return key;
	}

	/** @return the key of the text colour of the scale of a quantity (its node is created if needed). */
	public static String getTextColorNodeKey(int quantity, boolean isTrue) {
		final String key = "ScaleText" + quantity + (isTrue ? "True" : "");
		GraphicTools.getInstance().getColorNode(key, isTrue ? Color.WHITE : Color.BLACK);
		return key;
	}
}
