/*
 * Gives access to the samples of a source by building a new amplitude iterator on each call to
 * getDataIterator, so each pass starts over. The source, the threshold and the builder are fixed
 * at construction.
 */
package fr.pelnenia.visudck.us.ibst.data.iterators;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.AAmpIterator;

/**
 * Accès aux échantillons d'une source par un itérateur d'amplitudes neuf à chaque parcours.
 */
public final class AmpIteratorAccessor implements IIbstAccessor<DataAcquisition> {

    /**
     * Returns the iterator as built, before any setup. getDataIterator then applies the threshold
     * and calls postConstruct on it.
     */
    public interface IAmpIteratorBuilder {
        AAmpIterator build() throws InterruptedException;
    }

    private final IIBSTSrc src;
    private final double ampThreshold;
    private final IAmpIteratorBuilder builder;

    public AmpIteratorAccessor(final IIBSTSrc src, final double ampThreshold, final IAmpIteratorBuilder builder) {
        this.src = src;
        this.ampThreshold = ampThreshold;
        this.builder = builder;
    }

    @Override
    public IIBSTSrc getIBSTSrc() {
        return src;
    }

    @Override
    public IInterruptedIterator<DataAcquisition> getDataIterator() throws InterruptedException {
        final AAmpIterator iterator = builder.build();
        // On every new iterator the threshold is set first and postConstruct is called second, and
        // only after both is the iterator returned.
        iterator.setAmpThreshold(ampThreshold);
        iterator.postConstruct();
        return iterator;
    }
}
