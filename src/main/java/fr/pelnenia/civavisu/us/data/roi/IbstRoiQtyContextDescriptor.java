package fr.pelnenia.civavisu.us.data.roi;

/**
 * Descriptor of the quantity contexts of an IBST ROI.
 */
public class IbstRoiQtyContextDescriptor {

	/** Kind of view described. */
	public enum EDescriptionType {
		CScanIndex, ScanIndex, TrueScan, TrueCScan, SpecimenScan, SectionScan
	}
}
