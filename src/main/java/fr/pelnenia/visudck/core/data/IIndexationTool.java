package fr.pelnenia.visudck.core.data;

/**
 * Numbering of the waves of a source: the indices of a wave from its number.
 */
public interface IIndexationTool<I> {

	I getIndicesFromIndex(long index);
}
