/*
 * Sample iterator whose next() is narrowed to return a double sample.
 */
package fr.pelnenia.civa.util.data.signals;

public interface IDoubleEchIterator extends IEchIterator {

    @Override
    IDoubleNextEch next();
}
