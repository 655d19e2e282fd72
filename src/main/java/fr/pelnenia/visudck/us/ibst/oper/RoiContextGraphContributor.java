package fr.pelnenia.visudck.us.ibst.oper;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;

/**
 * Contribue aux graphismes des ROI les contributions des contextes de ROI.
 */
public class RoiContextGraphContributor {
	private final Contributor roiContextContributor;

	public RoiContextGraphContributor(Contributor roiContextContributor) {
		this.roiContextContributor = roiContextContributor;
	}

	public Contributor getRoiContextContributor() {
		return roiContextContributor;
	}
}
