package fr.pelnenia.visudck.core.ui;

/**
 * When the data board may switch by itself to the board of the measures on the ROIs.
 */
public final class RoiTabPolicy {

	/** Key of the board of the measures on the ROIs. */
	public static final String ROI_BOARD = "KEY_MEASURE_ON_ROI_BOARD";

	private RoiTabPolicy() {
	}

	/**
	 * @param selectedBoard the board shown when a ROI gets selected (null if none).
	 * @return true unless the ROI board is already shown.
	 */
	public static boolean canSelectRoiTabOnRoiSelection(String selectedBoard) {
		return !ROI_BOARD.equals(selectedBoard);
	}
}
