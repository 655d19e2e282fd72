package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.seg.data.ASegNode;

import java.util.List;

/**
 * Valeurs des champs des groupes (indications 3D).
 */
public class ValeurChampsInd3DNode extends ASegNode<List<double[]>> {
	private final IbstInfosGroupesNode infos;

	public ValeurChampsInd3DNode(IbstInfosGroupesNode infos) {
		super(infos.getValue(), infos);
		this.infos = infos;
	}

	@Override
	public void postProcessTransaction() {
		changeCurrentValue(infos.getValue());
	}
}
