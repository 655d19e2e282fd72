package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosGroupesNode;

import java.util.List;

/**
 * Valeurs des champs des indications 2D.
 */
public class ValeurChampsInd2DNode extends ASegNode<List<double[]>> {
	private final IbstInfosGroupesNode infos;

	public ValeurChampsInd2DNode(IbstInfosGroupesNode infos) {
		super(infos.getValue(), infos);
		this.infos = infos;
	}

	@Override
	public void postProcessTransaction() {
		changeCurrentValue(infos.getValue());
	}
}
