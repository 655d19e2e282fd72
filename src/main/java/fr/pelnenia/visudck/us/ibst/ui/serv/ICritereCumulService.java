package fr.pelnenia.visudck.us.ibst.ui.serv;

import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;

/**
 * Service of the criterion keeping one sample per cell of a projected image.
 */
public interface ICritereCumulService {

	AGridAlgo.CritereCumul getCritereCumul();

	void setCritereCumul(AGridAlgo.CritereCumul cumul);
}
