/*
 * Type of the samples returned by double sample iterators; it adds no members.
 */
package fr.pelnenia.civa.util.data.signals;

public interface IDoubleNextEch extends IEchIterator.INextEch {
}
