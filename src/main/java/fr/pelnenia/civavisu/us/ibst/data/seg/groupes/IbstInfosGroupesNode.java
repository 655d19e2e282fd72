package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Informations des groupes d'indications de l'ensemble de nappes (vide tant qu'aucune segmentation n'a ete faite).
 */
public class IbstInfosGroupesNode extends ASegNode<List<double[]>> {

	public IbstInfosGroupesNode(IbstInfosNappeSet3DNode nappeSet, IIBSTSrcNode src) {
		super(new ArrayList<double[]>(), nappeSet, src);
	}
}
