package fr.pelnenia.civavisu.core.graph;

/**
 * Description of a 2D graphic object shared with other views (e.g. superposed scans).
 */
public interface IGr2dObjInfo {
}
