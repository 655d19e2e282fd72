package fr.pelnenia.civavisu.gestgroupes.data;

import fr.pelnenia.civavisu.seg.data.ASegNode;

/**
 * Numero du groupe de segments selectionne (-1 : aucun).
 */
public class GroupeSegSelectionneNode extends ASegNode<Integer> {

	public GroupeSegSelectionneNode() {
		super(-1);
	}
}
