package fr.pelnenia.visudck.us.ibst.ui.roi.scanvisitors;

/**
 * Builders of consistency information.
 */
public final class ScanConsistencyInfoBuilderFactory {

	/**
	 * Static factory only.
	 */
	private ScanConsistencyInfoBuilderFactory() {
	}

	/**
	 * Same builder as buildScanTrueConsistencyInfo but with the flag false.
	 */
	public static IbstScanConsistencyInfoBuilder buildScanConsistencyInfo() {
		return new IbstScanConsistencyInfoBuilder(false);
	}

	/** @return a builder giving nothing for the scans that are neither true nor specimen views. */
	public static IbstScanConsistencyInfoBuilder buildScanTrueConsistencyInfo() {
		return new IbstScanConsistencyInfoBuilder(true);
	}
}
