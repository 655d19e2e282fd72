package fr.pelnenia.civavisu.us.data;

/**
 * Serie de pseudo-sequences.
 */
public interface IPseudoSequenceSerie {
}
