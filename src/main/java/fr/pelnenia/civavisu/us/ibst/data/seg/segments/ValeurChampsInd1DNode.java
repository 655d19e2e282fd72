package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosGroupesNode;

import java.util.List;

/**
 * Valeurs des champs des indications 1D.
 */
public class ValeurChampsInd1DNode extends ASegNode<List<double[]>> {
	private final IbstInfosGroupesNode infos;

	public ValeurChampsInd1DNode(IbstInfosGroupesNode infos) {
		super(infos.getValue(), infos);
		this.infos = infos;
	}

	@Override
	public void postProcessTransaction() {
		changeCurrentValue(infos.getValue());
	}
}
