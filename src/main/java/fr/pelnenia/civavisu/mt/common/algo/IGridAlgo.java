/*
 * Grid algorithm contract: build takes an earlier result and a progress callback, and can be
 * interrupted.
 */
package fr.pelnenia.civavisu.mt.common.algo;

import fr.pelnenia.civavisu.core.graph.IDataProgress;

public interface IGridAlgo<R> {

    R getResult();

    R build(R result, IDataProgress onProgress) throws InterruptedException;
}
