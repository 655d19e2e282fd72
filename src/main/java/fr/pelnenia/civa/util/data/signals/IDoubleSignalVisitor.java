/*
 * Visitor with one callback taking a contiguous double signal.
 */
package fr.pelnenia.civa.util.data.signals;

public interface IDoubleSignalVisitor {

    void visit(IContiguousDoubleSignal signal);
}
