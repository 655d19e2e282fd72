/*
 * An IAccessor that also exposes an IIBSTSrc through getIBSTSrc().
 */
package fr.pelnenia.visudck.us.ibst.data.iterators;

import fr.pelnenia.civavisu.mt.common.algo.IAccessor;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;

public interface IIbstAccessor<T> extends IAccessor<T> {

    IIBSTSrc getIBSTSrc();
}
