package fr.pelnenia.civavisu.core.graph;

/**
 * Access to the data drawn by a graphic object (instance of an accessor node).
 */
public interface IDataAccessor {
}
