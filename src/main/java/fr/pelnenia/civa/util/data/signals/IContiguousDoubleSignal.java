/*
 * Double signal whose iterators yield double samples and which can give a frozen copy.
 */
package fr.pelnenia.civa.util.data.signals;

public interface IContiguousDoubleSignal extends IDoubleSignal {

    @Override
    IDoubleEchIterator getEchIterator();

    @Override
    IDoubleEchIterator getEchIterator(int fromEch, int toEch);

    IContiguousDoubleSignal cloneAsImmutable();
}
