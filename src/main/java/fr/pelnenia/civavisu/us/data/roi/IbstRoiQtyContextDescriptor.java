package fr.pelnenia.civavisu.us.data.roi;

/**
 * Descripteur des contextes de quantites d'une ROI IBST.
 */
public class IbstRoiQtyContextDescriptor {

	/** Type de vue decrit. */
	public enum EDescriptionType {
		CScanIndex, ScanIndex, TrueScan, TrueCScan, SpecimenScan, SectionScan
	}
}
