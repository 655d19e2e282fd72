package fr.pelnenia.visudck.us.ibst.ui.factories;

import fr.pelnenia.visudck.core.graph.scale.ABasicScaleGrObj;

/**
 * Builds the scales of a scan, by axis quantity.
 */
public interface IScalesFactory {

	ABasicScaleGrObj buildScaleAxisH(int quantity);

	ABasicScaleGrObj buildScaleAxisV(int quantity);
}
