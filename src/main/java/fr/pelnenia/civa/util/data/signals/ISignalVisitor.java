/*
 * Signal visitor whose only callback takes a contiguous double signal.
 */
package fr.pelnenia.civa.util.data.signals;

public interface ISignalVisitor {

    void visit(IContiguousDoubleSignal signal);
}
