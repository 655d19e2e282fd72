package fr.pelnenia.civavisu.gestgroupes.data;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.seg.data.IGroupesNode;
import fr.pelnenia.civavisu.seg.data.ISeg3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValeurChampsInd3DNode;

import java.util.List;

/**
 * Groupes affiches : les valeurs des groupes de la segmentation 3D.
 */
public class GroupesAffichesNode extends ASegNode<List<double[]>> implements IGroupesNode {
	private final ValeurChampsInd3DNode valeurs;

	public GroupesAffichesNode(ISeg3DNode seg3D, GestGroupesParamNode param, ValeurChampsInd3DNode valeurs) {
		super(valeurs.getValue(), seg3D, param, valeurs);
		this.valeurs = valeurs;
	}

	@Override
	public void postProcessTransaction() {
		changeCurrentValue(valeurs.getValue());
	}
}
