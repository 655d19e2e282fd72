package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.xtools.util.Messages;

/**
 * Labels of the axis quantities.
 */
public final class BundleTool {

	private static final Messages UI_LABELS = new Messages(BundleTool.class, "UiLabels");

	private BundleTool() {
	}

	/**
	 * @param isConcatenation true for a source made of several results, whose sequences are the results
	 * @return the label of the quantity
	 */
	public static String getAxisName(int quantity, boolean isConcatenation) {
		return UI_LABELS.getString("axis" + quantity + (isConcatenation && quantity == 2 ? "_conc" : ""));
	}
}
