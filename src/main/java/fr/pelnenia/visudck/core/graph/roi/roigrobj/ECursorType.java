package fr.pelnenia.visudck.core.graph.roi.roigrobj;

/**
 * Interaction mode of a ROI graphic: none, selected (read only) or moved/edited with the mouse.
 */
public enum ECursorType {
	None, Selection, Move
}
