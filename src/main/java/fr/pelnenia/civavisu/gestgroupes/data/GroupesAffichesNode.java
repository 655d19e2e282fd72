/*
 * Node of the displayed groups as a list of double arrays, built by ASegCopieNode from the 3D
 * field-value node, given first, then the 3D segmentation and the group parameters.
 */
package fr.pelnenia.civavisu.gestgroupes.data;

import fr.pelnenia.civavisu.seg.data.ASegCopieNode;
import fr.pelnenia.civavisu.seg.data.IGroupesNode;
import fr.pelnenia.civavisu.seg.data.ISeg3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValeurChampsInd3DNode;

import java.util.List;

/**
 * Groupes affiches : les valeurs des groupes de la segmentation 3D.
 */
public class GroupesAffichesNode extends ASegCopieNode<List<double[]>> implements IGroupesNode {

	public GroupesAffichesNode(ISeg3DNode seg3D, GestGroupesParamNode param, ValeurChampsInd3DNode valeurs) {
		super(valeurs, seg3D, param);
	}
}
